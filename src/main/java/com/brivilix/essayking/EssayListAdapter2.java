/*
 * Feeds a RecyclerView with Essay rows from a list that setEssays replaces as a whole, showing no
 * more than the first ten. onCreateViewHolder inflates each row and caches its views in
 * EssayViewHolder, and onBindViewHolder forwards to bindEssay, which fills the image and three
 * text views. bindEssay wires those views to the two listeners given at construction. Taps on the
 * image or any text report the row's essay to the click listener, while the add button reports it
 * to the add listener and shows an icon chosen by getRank().
 */
package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import app.essay.Essay;

import java.util.ArrayList;

public class EssayListAdapter2 extends RecyclerView.Adapter {

    /**
     * Receives the row's Essay when its image or any of its three text views is tapped; it is
     * called without a null check, so it must be non-null.
     */
    private OnEssayClickListener clickListener;
    /**
     * Receives the row's Essay when the add button is tapped; it is also called without a null
     * check.
     */
    private OnEssayAddListener addListener;
    /**
     * Raw list: bindEssay casts each element to Essay, so any other element type fails with
     * ClassCastException at bind time. Starting empty makes getItemCount return 0 before setEssays
     * is called.
     */
    private ArrayList essays = new ArrayList<>();

    public interface OnEssayClickListener{
        void onEssayClick(Essay essay);
    }

    public interface OnEssayAddListener {
        void onAddClick(Essay essay);
    }

    public EssayListAdapter2(OnEssayClickListener clickListener, OnEssayAddListener addListener) {
        this.clickListener = clickListener;
        this.addListener = addListener;
    }

    /**
     * Looks up the row's views once, when the row is created, so each rebind reuses them instead
     * of searching the layout again.
     */
    class EssayViewHolder extends RecyclerView.ViewHolder {
        private ImageView essayImage;
        private TextView essayTopic, essayName;
        private TextView essayQuestion;
        private ImageButton addButton;

        public EssayViewHolder(@NonNull View itemView) {
            super(itemView);
            essayImage = itemView.findViewById(R.id.essayImageVerticalItem);
            essayTopic = itemView.findViewById(R.id.essayTopicVertical);
            essayName = itemView.findViewById(R.id.essayNameTxvVertical);
            addButton = itemView.findViewById(R.id.addbuttonVertical);
            essayQuestion = itemView.findViewById(R.id.essayQuestionTxvVertical);
        }
    }

    /**
     * The essay is read once and captured by every listener, so a tap reports the essay bound at
     * that moment; a recycled row gets fresh listeners on each rebind.
     */
    public void bindEssay(@NonNull EssayViewHolder essayViewHolder, int position) {
        Essay essay = (Essay) essays.get(position);
        // Picasso loads getType() as the image source and fit() scales it to the ImageView's size;
        // both callbacks are empty, so a failed load is silently ignored.
        com.squareup.picasso.Picasso.get().load(essay.getType()).fit().into(essayViewHolder.essayImage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });

        essayViewHolder.essayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay);
            }
        });

        essayViewHolder.essayTopic.setText(essay.getTag());
        essayViewHolder.essayTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             clickListener.onEssayClick(essay);
            }
        });

        essayViewHolder.essayName.setText(essay.getTitle());
        essayViewHolder.essayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay);
            }
        });

        essayViewHolder.essayQuestion.setText(essay.getAuthor());
        essayViewHolder.essayQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onEssayClick(essay);
            }
        });

        // Rank 0 shows the plain add icon; every other value, negatives included, shows the check
        // icon.
        if (essay.getRank() == 0) {
            essayViewHolder.addButton.setImageResource(R.drawable.ic_playlist_add_black_24dp);
        } else {
            essayViewHolder.addButton.setImageResource(R.drawable.ic_playlist_add_check_brightgreen_24dp);
        }

        essayViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addListener.onAddClick(essay);
            }
        });
    }

    @Override
    public EssayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_essayitem_pre, parent, false);
        return new EssayViewHolder(view);
    }

    /**
     * Keeps the passed list itself rather than a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setEssays(ArrayList essays) {
        this.essays = essays;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // show at most 10 essays
        if (essays.size() > 10) {
            // For example, 25 essays give 10 rows (positions 0 to 9), so bindEssay never reads
            // index 10 or beyond; 4 essays give 4 rows.
            return 10;
        } else {
            return essays.size();
        }
    }

    /**
     * RecyclerView passes the base ViewHolder type; the cast holds because onCreateViewHolder only
     * creates EssayViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindEssay((EssayViewHolder) holder, position);
    }
}
