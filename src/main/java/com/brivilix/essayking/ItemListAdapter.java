/*
 * Shows EssayItem rows in a RecyclerView and reports taps on them to an OnItemClickListener.
 * setEssays swaps in a new backing list and triggers a full rebind. bindItem fills each
 * ItemViewHolder with the part of the title before the first '@', a 1-based row number, the status
 * text and a score icon. The holder looks up its four child views once, when it is created.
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

public class ItemListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of EssayItem, cast on each bind; it starts empty so getItemCount is 0 until
     * setEssays is called.
     */
    private List essays = new ArrayList<EssayItem>();
    private OnItemClickListener clickListener;
    private Context context;

    public ItemListAdapter(OnItemClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent applies the layout_* attributes on the item's root in XML.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sc_item_list, parent, false);
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Listeners are set on every bind, so a recycled holder always reports the item it currently
     * shows.
     */
    public void bindItem(@NonNull ItemViewHolder holder, int position) {

        EssayItem essayItem = (EssayItem) essays.get(position);
        // Only the text before the first '@' is shown: "Cats@extra" becomes "Cats", and a title
        // without '@' is shown whole.
        holder.titleText.setText(essayItem.getTitle().split("@")[0]);
        // Evaluated left to right, so the number is added first: position 0 shows "1".
        holder.numberButton.setText(position + 1 + "");
        holder.topicText.setText(essayItem.getStatus());
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one captured when this row was bound.
                clickListener.onItemClick(essayItem, position);

            }
        });

        holder.numberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(essayItem, position);
            }
        });

        holder.topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(essayItem, position);
            }
        });

        // Any score other than 0, 1 or 2 leaves the icon as the holder's previous bind set it.
        switch (essayItem.getScore()) {
            case 1:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.checked);
                break;
            case 2:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_wrong);
                break;
            case 0:
                holder.statusIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Keeps the given list by reference, and notifyDataSetChanged rebinds every visible row.
     */
    public void setEssays(List essays) {
        this.essays = essays;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return essays.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(EssayItem essayItem, int position);
    }


    /**
     * Inner class, so the adapter can read its private view fields directly.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private Button numberButton;
        private TextView topicText;
        private ImageView statusIcon;
        private TextView titleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            numberButton = (Button) itemView.findViewById(R.id.numberButton);
            topicText = (TextView) itemView.findViewById(R.id.grammarTopicItemTextView);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            titleText = itemView.findViewById(R.id.titleSCItemTxv);
        }


    }
}
