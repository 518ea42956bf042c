/*
 * Shows a list of question items as title rows in a RecyclerView, hiding each row's read button
 * when the item's score is zero. The host gives a click listener at construction and later
 * supplies the list through setItems, which redraws every row; until then the adapter reports zero
 * rows. Binding runs from onBindViewHolder into bindTitle, which reads the item at the position
 * and sends title taps to the listener with that item and position.
 */
package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.QuestionItem;

import java.util.List;

public class GuideTitleAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    private ItemClickListener listener;
    private List<QuestionItem> items;
    private int selectedIndex;

    public GuideTitleAdapter(ItemClickListener listener){
        this.listener = listener;

    }

    /**
     * The position is captured when the row is bound, so the listener gets the index as of the
     * last bind. The items list is non-null here because getItemCount returns 0 until setItems has
     * run.
     */
    public void bindTitle(TitleViewHolder holder, final int position){
        final QuestionItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item, position);
            }
        });

        // The read button is only shown for items with a score
        if (item.getScore() == 0){
            holder.readButton.setVisibility(View.GONE);
        }else {
            holder.readButton.setVisibility(View.VISIBLE);
        }
    }


    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_title_item, parent, false);
        return new TitleViewHolder(view);
    }

    public void setItems(List<QuestionItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setItems has supplied a list, so no bind ever reads a null list.
        if (items != null){
            return items.size();
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds TitleViewHolder instances.
        bindTitle((TitleViewHolder) holder, position);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageButton readButton;


        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleItemTxv);
            readButton = itemView.findViewById(R.id.readGrammarTileItem);

        }

    }

    interface ItemClickListener{
        void onItemClick(QuestionItem theItem, int position);
    }
}
