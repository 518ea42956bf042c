/*
 * Binds a list of EssayItem rows to a RecyclerView. Each row shows its 1-based number, the title
 * up to the first "@", the status text and a status icon. A tap on any of the row's four views
 * reports the item and its bound position to the ItemClickListener given to the constructor.
 * setItems swaps in a new list and redraws every row.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.EssayItem;

import java.util.ArrayList;
import java.util.List;

public class ScItemAdapter extends RecyclerView.Adapter {

    private ItemClickListener listener;
    private Context context;
    /**
     * Starts empty, so the count is 0 until setItems runs. setItems stores the caller's list
     * itself rather than a copy.
     */
    private List<EssayItem> items = new ArrayList<EssayItem>();


    public ScItemAdapter(ItemClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    //define interface
    public interface ItemClickListener {
        /**
         * Receives the tapped item together with the position it had when its row was bound.
         */
        void onItemClick(EssayItem item, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView topicView;

        private Button numberButton;

        private ImageView statusIcon;

        private TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            numberButton = itemView.findViewById(R.id.numberButton);
            topicView = (TextView) itemView.findViewById(R.id.grammarTopicItemTextView);
            statusIcon = (ImageView) itemView.findViewById(R.id.statusIcon);
            titleView = (TextView) itemView.findViewById(R.id.titleSCItemTxv);

        }
    }

    /**
     * Trims the title at its first "@", so "Intro@x" shows "Intro". The number button shows i + 1,
     * so position 0 reads "1". The click handlers capture the item and i as they are at bind time.
     */
    public void bindItem(final ItemViewHolder holder, final int i) {
        final EssayItem item = items.get(i);
        holder.titleView.setText(item.getTitle().split("@")[0]);
        holder.numberButton.setText(i + 1 + "");
        holder.topicView.setText(item.getStatus());
        holder.titleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onItemClick(item, i);
            }
        });
        holder.numberButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onItemClick(item, i);
            }
        });
        holder.topicView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onItemClick(item, i);
            }
        });
        holder.statusIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onItemClick(item, i);
            }
        });

        // An id of 10 or more always shows the lock, whatever the score. For example, id 12 shows
        // the lock, while id 3 with score 1 shows the check mark.
        if (item.getId() >= 10) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.ic_lock);
        } else {
            // A score other than 0, 1 or 2 matches no case, so the icon keeps whatever visibility
            // and image the recycled holder had.
            switch (item.getScore()) {
                case 0: {
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    break;
                }
                case 1: {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(R.drawable.checked);
                    break;
                }
                case 2: {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageResource(R.drawable.ic_wrong_small);
                    break;
                }
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder ScItemHolder, int i) {

        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        bindItem((ScItemAdapter.ItemViewHolder) ScItemHolder, i);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_item_list, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    public void setItems(List<EssayItem> items) {
        this.items = items;
        // Rebinds every row, because no finer change information is given.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



}
