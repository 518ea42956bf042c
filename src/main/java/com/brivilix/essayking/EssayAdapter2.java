/*
 * Shows a RecyclerView list in which each item is either a NativeAd or an Essay. getItemViewType
 * returns 1 for ads and 0 for everything else, and onCreateViewHolder and onBindViewHolder use
 * that type to choose the layout and the binding path. Essay rows load their image with Picasso
 * and send taps on their image and text views to the click listener. Each essay row's library icon
 * is chosen from the unlocked ids, the category and the rank, and taps on it go to the lock
 * listener. setUnlockedIds replaces the id list and rebinds every visible row.
 */
package com.brivilix.essayking;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

// A RecyclerView adapter that shows essays mixed with native ads.

public class EssayAdapter2 extends RecyclerView.Adapter {


    /**
     * The caller's list is stored as given, not copied, so the caller's later changes show once a
     * notify method runs. Items that are not NativeAd instances are cast to Essay, so the list
     * must hold only those two kinds.
     */
    private List items;
    private OnEssayClickListener clickListener;
    private OnEssayLockListener lockListener;

    private List<Integer> availableIds = new ArrayList<>();
    /**
     * Read in onBindViewHolder to decide whether an essay shows the lock icon. It starts empty, so
     * before setUnlockedIds runs every essay outside the "article" category shows as locked.
     */
    private List<Integer> unlockedIds = new ArrayList<>();

    public EssayAdapter2(OnEssayClickListener listener, OnEssayLockListener lockListener, List list) {
        this.clickListener = listener;
        this.lockListener = lockListener;
        this.items = list;
    }

    /**
     * Replaces the list by reference and then calls notifyDataSetChanged, so all visible rows are
     * bound again.
     */
    public void setAvailableIds(List<Integer> ids) {
        availableIds = ids;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged is needed because the lock state is only worked out during binding, and
     * existing rows would otherwise keep their old icons.
     */
    public void setUnlockedIds(List<Integer> ids) {
        unlockedIds = ids;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The default case comes first but still matches every viewType except 1. Type 0 and any
        // unknown type get the essay layout.
        switch (viewType){

            default:
                View layoutView = LayoutInflater.from(parent.getContext()) //from  specific content
                        .inflate(R.layout.essay_item, parent, false);
                return new EssayViewHolder(layoutView);
            case 1:
                View layoutView2 = LayoutInflater.from(parent.getContext()) //from  specific content
                        .inflate(R.layout.medium_native_layout, parent, false);
                return new NativeAdViewHolder(layoutView2);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // These two values must match the cases in onCreateViewHolder. An ad gives 1 and gets the
        // native ad layout; anything else gives 0 and gets the essay layout.
        if (items.get(position) instanceof NativeAd){
            return 1;
        }
        return 0 ;
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ads return early, so the Essay cast below is only reached for items that are not
        // NativeAd instances.
        if (getItemViewType(position)==1){

            NativeAd nativeAd = (NativeAd)items.get(position);
            Log.i("BindNativeAd" , " SUCCCESS");
            bindNativeAd(nativeAd,((NativeAdViewHolder)holder).getNativeAdView());

            return;

        }

        final EssayViewHolder essayHolder = (EssayViewHolder) holder;
        final Essay essay = (Essay) items.get(position);
        (essayHolder).getProgressBar().setVisibility(View.VISIBLE);

            // Here we load the image from the URL provided by the Essay
            // object. The callbacks hide the progress bar once loading ends.
        Picasso picassoInstance = Picasso.get();

        // The image address comes from essay.getType(). fit() scales the image to the ImageView's
        // bounds. Both callbacks hide the progress bar that was shown just above, so the spinner
        // stops whether the load succeeds or fails.
        picassoInstance.load(essay.getType()).fit().into((essayHolder).getImageView(), new com.squareup.picasso.Callback() {
            @Override
            public void onError(Exception e) {
                // The progress bar comes from findViewById, so this check keeps a layout without
                // that id from causing a crash.
                if ((essayHolder).getProgressBar() != null) {
                    (essayHolder).getProgressBar().setVisibility(View.GONE);
                }

            }
            @Override
            public void onSuccess() {
                if ((essayHolder).getProgressBar() != null) {
                    (essayHolder).getProgressBar().setVisibility(View.GONE);
                }
            }
        });

        (essayHolder).getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image, author, note and title views all send the essay bound to this row
                    // to the same click listener.
                    clickListener.onEssayClicked(essay);
                }
            });
        // These set methods set the individual views of the essay extracted from the
            // item to be added to the adapter.
        (essayHolder).getDescriptionView().setText(essay.getAuthor());
        (essayHolder).getDescriptionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEssayClicked(essay);
                }
            });

        (essayHolder).getTypeView().setText(essay.getNote());
        (essayHolder).getTypeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEssayClicked(essay);
                }
            });

        (essayHolder).getNameView().setText(essay.getTitle());
        (essayHolder).getNameView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEssayClicked(essay);
                }
            });

        // Shows the lock when the essay's number is not among the unlocked ids and its category is
        // not "article". For example, with unlocked ids [3, 7], essay 7 is unlocked. With rank 0
        // it then shows the add icon, which still calls lockListener. With any other rank it shows
        // the check icon and its listener is cleared, so a recycled row keeps no earlier tap
        // handler.
        if (!unlockedIds.contains(essay.getNumber()) && !"article".equals(essay.getCategory())) {

            (essayHolder).getLibraryIcon().setImageResource(R.drawable.ic_lock);
            (essayHolder).getLibraryIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockListener.onEssayLocked(essay);
                }
            });

        } else if (essay.getRank() == 0) {

            (essayHolder).getLibraryIcon().setImageResource(R.drawable.ic_playlist_add_black_24dp);
            (essayHolder).getLibraryIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockListener.onEssayLocked(essay);
                }
            });

        } else {

            (essayHolder).getLibraryIcon().setImageResource(R.drawable.ic_playlist_add_check_black_24dp);
            (essayHolder).getLibraryIcon().setOnClickListener(null);

        }

        }


    public interface OnEssayClickListener {
        void onEssayClicked(Essay essay);
    }

    public interface OnEssayLockListener {
        void onEssayLocked(Essay essay);
    }


        // This inner class represents a view holder, providing individual references to each
        // of the views within each item of the RecyclerView, cf. image, title, etc.
    class EssayViewHolder  extends RecyclerView.ViewHolder{

        /**
         * Filled once in the constructor, so binding does not repeat the view lookups.
         */
        private TextView  typeView,nameView, descriptionView;
        private ImageView imageView, libraryIcon;
        private View itemView;
        private ProgressBar progressBar;

        public EssayViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.essayTypeTextView);
            nameView = (TextView) itemView.findViewById(R.id.essayItemNameTextView);
            descriptionView = (TextView) itemView.findViewById(R.id.EssayDescription);
            imageView = (ImageView) itemView.findViewById(R.id.essayImage);
            libraryIcon = (ImageView) itemView.findViewById(R.id.addToLibrary);
            progressBar = (ProgressBar) itemView.findViewById(R.id.essayImageProgressBar);

            this.itemView = itemView;
        }

        private ImageView getLibraryIcon() {
            return libraryIcon;
        }

        private TextView getDescriptionView() {
            return descriptionView;
        }

        private TextView getNameView() {
            return nameView;
        }

        private TextView getTypeView() {
            return typeView;
        }

        private ImageView getImageView() {
            return imageView;
        }

        private ProgressBar getProgressBar() {
            return progressBar;
        }
    }
    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        private View adView;
        public NativeAdViewHolder(View view) {
            super(view);
            adView = view;
        }

        /**
         * Looks up native_ad_view in the row on every call instead of caching it.
         */
        public NativeAdView getNativeAdView() {

            return (NativeAdView) adView.findViewById(R.id.native_ad_view);
        }

    }

    /**
     * Each ad asset is either hidden when the ad lacks it, or shown, filled in and registered with
     * the NativeAdView. Headline, body, call to action and rating use INVISIBLE so they keep their
     * space, while icon and media use GONE so they collapse.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {

        try {
            nativeAdView.setVisibility(View.VISIBLE);

            TextView headlineView = nativeAdView.findViewById(R.id.primary);
            if (nativeAd.getHeadline() == null) {
                headlineView.setVisibility(View.INVISIBLE);
            } else {
                headlineView.setVisibility(View.VISIBLE);
                headlineView.setText(nativeAd.getHeadline());
                nativeAdView.setHeadlineView(headlineView);
            }

            // Set body.
            TextView bodyView = nativeAdView.findViewById(R.id.body);
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(nativeAd.getBody());
                nativeAdView.setBodyView(bodyView);
            }

            // Set call to action.
            Button callToActionView = nativeAdView.findViewById(R.id.cta);
            if (nativeAd.getCallToAction() == null) {
                callToActionView.setVisibility(View.INVISIBLE);
            } else {
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setText(nativeAd.getCallToAction());
                nativeAdView.setCallToActionView(callToActionView);
            }

            // Set icon.
            ImageView iconView = nativeAdView.findViewById(R.id.icon);
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                nativeAdView.setIconView(iconView);
            }

            // Set media image.
            MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.media_view);
            // The media view is registered before its content is checked, unlike the other assets,
            // which are registered only when present.
            nativeAdView.setMediaView(mediaView);
            if (nativeAd.getMediaContent() == null) {
                mediaView.setVisibility(View.GONE);
            } else {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMediaContent(nativeAd.getMediaContent());
            }

            // Set star rating.
            RatingBar ratingView = (RatingBar) nativeAdView.findViewById(R.id.rating_bar);
            if (nativeAd.getStarRating() == null) {
                ratingView.setVisibility(View.INVISIBLE);
            } else {
                ratingView.setVisibility(View.VISIBLE);
                ratingView.setRating(nativeAd.getStarRating().floatValue());
                nativeAdView.setStarRatingView(ratingView);
            }

            // Called after all asset views are registered, so the ad is attached to a fully
            // populated view.
            nativeAdView.setNativeAd(nativeAd);
        }catch (Exception ex){
            Log.e("Fail to load Ad Item",""+ex.getMessage());
            ex.printStackTrace();
            nativeAdView.setVisibility(View.GONE);

        }

    }
}
