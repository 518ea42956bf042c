/*
 * Shows a list of EssayData posts as cards whose width is set to 85% of the screen on each bind.
 * bindPost hands the post to BlogPostViewHolder.bind, which renders the owner and title strings as
 * HTML and loads the image or a placeholder. bind also wires a tap that passes the post to the
 * click listener. The listener is kept in a static field, so every instance shares the one most
 * recently passed to a constructor.
 */
package com.brivilix.essayking;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.essay.EssayData;

import java.util.List;

public class BlogPostAdapter extends RecyclerView.Adapter {

    private List<EssayData> items;

    /**
     * Static so the static holder class can reach it without an adapter reference; constructing
     * another adapter replaces it for all instances.
     */
    private static OnPostClickListener clickListener;

    @NonNull
    @Override
    public BlogPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_post_item, parent, false);
        return new BlogPostViewHolder(itemView);
    }

    public BlogPostAdapter(List<EssayData> items, OnPostClickListener listener) {
        this.items = items;
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BlogPostViewHolder.
        bindPost((BlogPostViewHolder) holder, position);
    }

    public void bindPost(BlogPostViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Cards take 85% of the screen width
        int width = (int) (holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
        ViewGroup.LayoutParams layoutParams = holder.getCardView().getLayoutParams();
        layoutParams.width = width;
        holder.getCardView().setLayoutParams(layoutParams);
    }


    public void setItems(List<EssayData> items) {
        this.items = items;
        // Rebinds every row, since no diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnPostClickListener {
        void onPostClick(EssayData post);
    }

    static class BlogPostViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, descriptionView;
        private ImageView imageView;
        private CardView cardView;

        public BlogPostViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.blogPostTitle);
            descriptionView = itemView.findViewById(R.id.blogPostDescription);
            imageView = itemView.findViewById(R.id.blogPostImage);
            cardView = itemView.findViewById(R.id.cardView);
        }

        public CardView getCardView() {
            return cardView;
        }

        /**
         * A null post clears all the views and removes the click listener, so a recycled row
         * cannot report an old post.
         */
        public void bind(EssayData result) {
            if (result != null) {
                // Set the title, with HTML processing
                if (result.getOwner() != null) {
                    Spanned spannedTitle = HtmlCompat.fromHtml(result.getOwner(), HtmlCompat.FROM_HTML_MODE_LEGACY);
                    titleView.setText(spannedTitle);
                } else {
                    titleView.setText("");
                }

                // Set the description, with HTML processing
                if (result.getTitle() != null) {
                    Spanned spannedDescription = HtmlCompat.fromHtml(result.getTitle(), HtmlCompat.FROM_HTML_MODE_LEGACY);
                    descriptionView.setText(spannedDescription);
                } else {
                    descriptionView.setText("");
                }

                // The image path is the string from getLanguage(); null or empty shows the
                // placeholder.
                if (result.getLanguage() != null && !result.getLanguage().isEmpty()) {
                    Picasso.get().load(result.getLanguage()).placeholder(R.drawable.imacwoman).into(imageView);
                } else {
                    // Cancels any load still pending for this recycled ImageView so it cannot
                    // finish and overwrite the placeholder.
                    Picasso.get().cancelRequest(imageView);
                    imageView.setImageResource(R.drawable.imacwoman);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the holder has no adapter position, for example
                        // after its row is removed; the listener gets the captured post rather
                        // than a fresh list lookup.
                        if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            clickListener.onPostClick(result);
                        }
                    }
                });
            } else {
                titleView.setText("");
                descriptionView.setText("");
                imageView.setImageResource(R.drawable.imacwoman);
                itemView.setOnClickListener(null);
            }
        }
    }
}
