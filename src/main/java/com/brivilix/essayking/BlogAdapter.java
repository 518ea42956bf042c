/*
 * Shows a mixed list of blog posts (EssayData) and native ads (NativeAd) in a RecyclerView.
 * getItemViewType returns 1 for ads, and both onCreateViewHolder and onBindViewHolder treat every
 * other type as a post. A post row gets its title from HTML, its category name from a Firestore
 * lookup, and its image from Picasso. An ad row goes to populateNativeAd, which fills and
 * registers the ad's asset views. Taps on post rows go to the listener given to the constructor,
 * and setItems replaces the list and rebinds every row.
 */
package com.brivilix.essayking;

import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import app.essay.EssayData;

import java.util.List;

public class BlogAdapter extends RecyclerView.Adapter {

    /**
     * Receives the EssayData of the post row that was tapped.
     */
    public interface OnBlogClickListener {
        void onBlogClick(EssayData result);
    }

    private OnBlogClickListener listener;

    /**
     * Does nothing when the adapter was built with a null listener.
     */
    private void handlePostClick(EssayData result, View view) {
        if (listener != null) {
            listener.onBlogClick(result);
        }
    }

    /**
     * Raw list that may hold EssayData and NativeAd in any order; the adapter keeps the caller's
     * list reference as given.
     */
    private List items;

    public BlogAdapter(List items, OnBlogClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List items) {
        this.items = items;
        // There is no diffing, so every visible row is rebound after a swap.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof EssayData) {
            return 0;
        } else if (item instanceof NativeAd) {
            return 1;
        }
        // An item that is neither type gets -1, which the create and bind methods handle as a post
        // row, so the list is expected to hold only EssayData and NativeAd.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the position, and it decides which holder cast below
        // applies.
        int viewType = getItemViewType(position);
        if (viewType != 1) {
            BlogViewHolder blogViewHolder = (BlogViewHolder) holder;
            EssayData result = (EssayData) items.get(position);
            // The listener is reattached on each bind so that a recycled row reports the post it
            // shows now, which the lambda captures.
            blogViewHolder.itemView.setOnClickListener(view -> handlePostClick(result, view));
            // The title is set only when both the post and its owner string are non-null.
            if (result != null && result.getOwner() != null) {
                // The flags overload of Html.fromHtml exists from API 24 (N); older releases use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    blogViewHolder.titleView.setText(Html.fromHtml(result.getOwner(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    blogViewHolder.titleView.setText(Html.fromHtml(result.getOwner()));
                }
            }
            blogViewHolder.dateView.setText(result.getBody());

            if (result.getEntries() != null && !result.getEntries().isEmpty()) {
                // The first entry is cast to String and used as the document id in BlogCategories.
                String categoryId = (String) result.getEntries().get(0);  // The category ID is the first entry
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                // The tag records which category this row is waiting for. If the row is rebound
                // from "a" to "b" before the "a" lookup returns, the tag is "b", so the late "a"
                // result is dropped.
                blogViewHolder.categoryView.setTag(categoryId);
                // Clears the category text left over from an earlier binding while the lookup is
                // pending.
                blogViewHolder.categoryView.setText("");

                // Reference the category document in the 'BlogCategories' collection using the category ID from 'entries'
                firestore.collection("BlogCategories").document(categoryId).get()
                        .addOnSuccessListener(documentSnapshot -> {
                            // Skips results for a category this recycled row no longer shows.
                            if (!categoryId.equals(blogViewHolder.categoryView.getTag())) {
                                return;
                            }
                            if (documentSnapshot.exists()) {
                                // Get the category name from the 'name' field of the category document
                                String categoryName = documentSnapshot.getString("name");
                                blogViewHolder.categoryView.setText(categoryName);
                            } else {
                                // A missing category document falls back to the "General" label.
                                blogViewHolder.categoryView.setText("General");
                            }
                        })
                        .addOnFailureListener(e -> {
                            if (!categoryId.equals(blogViewHolder.categoryView.getTag())) {
                                return;
                            }
                            // A failed lookup also shows "General", but only if the row still
                            // expects this category.
                            blogViewHolder.categoryView.setText("General");
                        });
            } else {
                // A null tag makes every pending lookup from an earlier binding fail its equals
                // check and be ignored.
                blogViewHolder.categoryView.setTag(null);
                blogViewHolder.categoryView.setText("General");  // Default category
            }

            // Picasso ties the request to this ImageView, so a later bind of the same view takes
            // over from this load.
            Picasso.get().load(result.getLanguage()).into(blogViewHolder.imageView);
        } else {
            // Load native ad into the view
            NativeAd nativeAd = (NativeAd) items.get(position);
            Log.i("BindNativeAd", " SUCCCESS");
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
            // The NativeAdView is a child found inside the inflated ad row, not the row itself.
            NativeAdView adView = nativeAdViewHolder.getNativeAdView();
            populateNativeAd(nativeAd, adView);
        }
    }

    /**
     * Each asset is shown and registered with the NativeAdView, or hidden when the ad lacks it.
     * Headline, body, call-to-action and rating are hidden with INVISIBLE, which keeps their
     * space, while icon and media use GONE. setNativeAd runs last, after the asset views are
     * registered.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        try {
            // Makes the view visible again in case an earlier failed bind of this recycled view
            // set it to GONE.
            adView.setVisibility(View.VISIBLE);
            // Set the headline
            TextView headlineView = adView.findViewById(R.id.primary);
            if (nativeAd.getHeadline() == null) {
                headlineView.setVisibility(View.INVISIBLE);
            } else {
                headlineView.setVisibility(View.VISIBLE);
                headlineView.setText(nativeAd.getHeadline());
                adView.setHeadlineView(headlineView);
            }

            // Set the body
            TextView bodyView = adView.findViewById(R.id.body);
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(nativeAd.getBody());
                adView.setBodyView(bodyView);
            }

            // Set the call-to-action button
            Button ctaView = adView.findViewById(R.id.cta);
            if (nativeAd.getCallToAction() == null) {
                ctaView.setVisibility(View.INVISIBLE);
            } else {
                ctaView.setVisibility(View.VISIBLE);
                ctaView.setText(nativeAd.getCallToAction());
                adView.setCallToActionView(ctaView);
            }

            // Set the app icon
            ImageView iconView = adView.findViewById(R.id.icon);
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.setIconView(iconView);
            }

            MediaView mediaView = adView.findViewById(R.id.media_view);
            // The media view is registered whether or not the ad has media content.
            adView.setMediaView(mediaView);

            // Set the media content if available
            if (nativeAd.getMediaContent() == null) {
                mediaView.setVisibility(View.GONE);
            } else {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMediaContent(nativeAd.getMediaContent());
            }

            RatingBar ratingView = adView.findViewById(R.id.rating_bar);
            if (nativeAd.getStarRating() == null) {
                ratingView.setVisibility(View.INVISIBLE);
            } else {
                ratingView.setVisibility(View.VISIBLE);
                // The star rating is a Double and is narrowed to the float that RatingBar takes.
                ratingView.setRating(nativeAd.getStarRating().floatValue());
                adView.setStarRatingView(ratingView);
            }

            // Associate the NativeAd with the NativeAdView
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            // Any exception while filling the ad, such as a missing view id, is logged, and the ad
            // view is hidden while its row stays in the list.
            Log.e("Fail to load Ad Item" , ""+ e.getMessage());
            e.printStackTrace();
            adView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1, including -1, inflates the post layout.
        if (viewType != 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blog_item_vertical, parent, false);
            return new BlogViewHolder(itemView);
        } else {
            View nativeAdLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_native_layout, parent, false);

            return new NativeAdViewHolder(nativeAdLayout);
        }
    }

    // ViewHolder for blog posts
    public static class BlogViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        /**
         * Looked up once per holder and reused across every bind of that recycled row.
         */
        public TextView titleView,  dateView, categoryView;

        public BlogViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.blog_image);
            titleView = itemView.findViewById(R.id.blog_title);
            dateView = itemView.findViewById(R.id.blog_date);
            categoryView = itemView.findViewById(R.id.blog_category);
        }
    }

    // Custom view holder for ad rows
    class NativeAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the whole inflated ad row; getNativeAdView searches it for the NativeAdView on
         * each call.
         */
        private View adView;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            adView = itemView;
        }

        public NativeAdView getNativeAdView() {
            NativeAdView adView = this.adView.findViewById(R.id.native_ad_view);
            return adView;
        }
    }
}
