/*
 * Lists question items as title rows, like the guide list, but shows a lock on rows whose option C
 * value is not one of a small set. The host gives a click listener and a Context at construction,
 * and the Context is used to resolve the lock tint colour. setItems supplies the list and redraws.
 * The title and the read button both send the item and its bound position to the listener, whether
 * or not the row shows the lock.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.QuestionItem;

import java.util.List;

public class PremiumGrammarAdapter extends RecyclerView.Adapter {
    private Context context;
    private LockableItemClickListener listener;
    private List<QuestionItem> items;
    private int selectedIndex;

    public PremiumGrammarAdapter(LockableItemClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    // Bind components
    public void bindItem(LockableTitleViewHolder holder, final int position) {
        final QuestionItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item, position);
            }
        });

        holder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item, position);
            }
        });


        // Set lock icon if locked
        if ("0".equals(item.getOptionC()) || "1".equals(item.getOptionC()) || "2".equals(item.getOptionC())) {
            Log.i("zero", "yep");
            if (item.getScore() == 0) {
                holder.readButton.setVisibility(View.GONE);
            } else {
                holder.readButton.setVisibility(View.VISIBLE);
            }
        } else {
            Log.i("Not zero", "not");
            holder.readButton.setImageResource(R.drawable.ic_lock);
            holder.readButton.setVisibility(View.VISIBLE);
            // Context.getColor needs API level 23 or later.
            holder.readButton.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.colorAccent)));
        }

    }


    @NonNull
    @Override
    public LockableTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_title_item, parent, false);
        return new LockableTitleViewHolder(view);
    }

    public void setItems(List<QuestionItem> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setItems runs, which keeps bindItem from reading a null list.
        if (items != null) {
            return items.size();
        } else {

            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds LockableTitleViewHolder instances.
        bindItem((LockableTitleViewHolder) holder, position);
    }

    class LockableTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageButton readButton;

        public LockableTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleItemTxv);
            readButton = itemView.findViewById(R.id.readGrammarTileItem);
        }


    }

    interface LockableItemClickListener {
        void onItemClick(QuestionItem theItem, int position);
    }
}
