/*
 * Drives the shared playlist layout from PlayerService through the PlaybackController callbacks.
 * resetProgress rebuilds the labels, list and header image from the service; setRepeatState,
 * refreshUi, resetState and attachPlayer update single widgets. The host must be
 * PlaylistListeningActivity, and the service is fetched from it again on each use rather than kept
 * from creation time. The essay image is loaded through Picasso into a Target that tints the
 * header bar. In this screen the unlock button and ad view are always hidden.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.essay.Essay;
import app.essay.FilteredItemList;

public class PlaylistListeningFragment extends androidx.fragment.app.Fragment implements PlayerService.PlaybackController {

    public ImageButton playPauseButton;
    public TextView essayNameView;
    private TextView essayTypeView;
    private LinearLayout headerBar;
    private ImageButton playModeButton;
    private RecyclerView playlistRecycler;
    private Essay currentEssay = null;
    private FilteredItemList playbackOrder;
    private PlaylistAdapter2 playlistAdapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private PlayerService playerService;
    /**
     * Source of the PlayerService. It is read on every click and refresh, so a service bound after
     * view creation is still picked up.
     */
    private PlaylistListeningActivity playlistActivity;
    private CheckBox downloadCheckBox;
    private ConnectivityManager connectivityManager;
    private AdView adView;
    private Button unlockButton;

    /**
     * Rebuilds everything from the service: it reloads the header image from the essay's type
     * string, resyncs the checkbox, sets the labels, and creates a fresh adapter, so earlier
     * adapter state is discarded.
     */
    @Override
    public void resetProgress() {
        try {
            playerService = playlistActivity.getPlayerService();
            currentEssay = playerService.getEssay();
            // The essay's type string is passed to Picasso as the image location. The result
            // reaches picassoTarget asynchronously, after the rest of this method has run.
            Picasso.get().load(currentEssay.getType()).into(picassoTarget);
            playbackOrder = playerService.getLibrary();

            // Only ticks the box, never unticks it. The listener fires only on a real state
            // change, so there is no recursion back into resetProgress.
            if (playbackOrder.isFiltered()) {
                downloadCheckBox.setChecked(true);
            }
            essayNameView.setText(currentEssay.getTitle());
            essayTypeView.setText(currentEssay.getTag());
            playlistAdapter = new PlaylistAdapter2(playlistActivity.getPlayerService(), (PlaylistListeningActivity) getActivity());
            playlistRecycler.setAdapter(playlistAdapter);
            // Selection comes before setItems so the first bind already shows the current row
            // highlighted.
            playlistAdapter.setSelected(playbackOrder.indexOfItem(currentEssay));
            playlistAdapter.setItems(playbackOrder.getItems());
            // Places the current essay 20 pixels below the top of the list.
            layoutManager.scrollToPositionWithOffset(playbackOrder.indexOfItem(currentEssay), 20);
        } catch (Exception e) {
            // A service that is not ready, or has no essay, lands here and leaves the screen as it
            // was.
            android.util.Log.e("Exception", "Exception updateFragmentPlaylistUI ");
        }
    }

    /**
     * Code 1 shows repeat-one, 2 repeat, 3 shuffle. Code 0 and any other value show the white
     * repeat icon.
     */
    @Override
    public void setRepeatState(int setRepeatState) {
        switch (setRepeatState) {
            case 2:
                playModeButton.setImageResource(R.drawable.ic_repeat_black_32dp);
                break;
            case 1:
                playModeButton.setImageResource(R.drawable.ic_repeat_one_black_24dp);
                break;
            case 3:
                playModeButton.setImageResource(R.drawable.ic_shuffle_black_24dp);
                break;
            case 0:
                playModeButton.setImageResource(R.drawable.ic_repeat_white32);
                break;
            default:
                playModeButton.setImageResource(R.drawable.ic_repeat_white32);
        }
    }

    /**
     * Hides the loading spinner. The try block covers callbacks that arrive before bindViews has
     * set progressBar.
     */
    @Override
    public void refreshUi() {
        try{
            progressBar.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the loading spinner, with the same guard for calls that arrive before the views are
     * bound.
     */
    @Override
    public void resetState() {
        try{
            progressBar.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast fails if the host is any other activity. Every service access below depends on
        // this reference.
        playlistActivity = (PlaylistListeningActivity) getActivity();
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Runs before the layout manager is attached, because that step needs playlistRecycler,
        // which bindViews sets.
        bindViews();
        layoutManager = new LinearLayoutManager(getContext());
        playlistRecycler.setLayoutManager(layoutManager);
        playPauseButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    // Fetches the service again on each tap. A service that is not yet bound
                    // throws a NullPointerException, which is logged and ignores the tap.
                    playerService = playlistActivity.getPlayerService();
                    playerService.togglePlayPause();
                } catch (NullPointerException e) {
                    Log.e("NULL", "playmodebtn clicked but get null");
                }
            }
        });

        playModeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    playerService = playlistActivity.getPlayerService();
                    playerService.cycleRepeatMode();
                } catch (NullPointerException e) {
                    Log.e("NULL", "playmodebtn clicked but get null");
                }
            }
        });
        // Toggles the library filter on the current service, then rebuilds the whole list through
        // resetProgress.
        downloadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        playlistActivity.getPlayerService().getLibrary().setFiltered(true);
                        resetProgress();
                    } else {
                        playlistActivity.getPlayerService().getLibrary().setFiltered(false);
                        resetProgress();
                    }
                } catch (Exception e) {
                    Log.e("Exception", "downloadCheckBox changed but filter not updated", e);
                }
            }
        });
        // Hidden unconditionally here. The ad view comes from this fragment's own layout, not from
        // an activity lookup.
        unlockButton.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    /**
     * Can only run after onCreateView, because every lookup goes through getView.
     */
    private void bindViews() {
        playPauseButton = (ImageButton) getView().findViewById(R.id.playPausebtnPlaylist);
        essayNameView = (TextView) getView().findViewById(R.id.essayNamePlaylistfragment);
        essayTypeView = (TextView) getView().findViewById(R.id.essayTypePlaylistFragment);
        headerBar = (LinearLayout) getView().findViewById(R.id.headbar);
        playModeButton = (ImageButton) getView().findViewById(R.id.playmode);
        playlistRecycler = (RecyclerView) getView().findViewById(R.id.recyclerViewPlaylist);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarPlayList);
        downloadCheckBox = (CheckBox) getView().findViewById(R.id.downloadCheckbox);
        unlockButton = (Button) getView().findViewById(R.id.unlockPlaylistPremium);
        adView = (AdView) getView().findViewById(R.id.adViewPlaylist);
    }


    public androidx.palette.graphics.Palette buildPalette(Bitmap bitmap) {

        return androidx.palette.graphics.Palette.from(bitmap).generate();
    }


    /* Update playback Bar coror background according to Essay item image */
    public void applyPaletteColor(Bitmap bitmap) {
        // Falls back in order from vibrant to dark vibrant to muted, and then to the fixed colour
        // resource when the bitmap yields none of those swatches.
        androidx.palette.graphics.Palette palette = buildPalette(bitmap);
        androidx.palette.graphics.Palette.Swatch primaryDark = palette.getMutedSwatch();
        androidx.palette.graphics.Palette.Swatch dominant = palette.getVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch lightvibrantSwatch = palette.getLightMutedSwatch();
        androidx.palette.graphics.Palette.Swatch lightdarkvibrant = palette.getDominantSwatch();
        if (dominant != null) {
            int bodyTextColor = dominant.getRgb();
            headerBar.setBackgroundColor(bodyTextColor);
        } else if (vibrantSwatch != null) {
            int bodyTextColor = vibrantSwatch.getRgb();
            headerBar.setBackgroundColor(bodyTextColor);
        } else if (primaryDark != null) {
            int bodyTextColor = primaryDark.getRgb();
            headerBar.setBackgroundColor(bodyTextColor);
        } else {
            int bodyTextColor = getResources().getColor(R.color.carviewdarkbackgroud);
            headerBar.setBackgroundColor(bodyTextColor);
        }
    }
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target. A target that
     * nothing else refers to could be garbage-collected before the bitmap arrives.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Picasso delivers the bitmap on the main thread, so palette generation and the header
            // tint run there.
            applyPaletteColor(bitmap);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // On failure the spinner is hidden and the header keeps its previous colour.
            progressBar.setVisibility(View.INVISIBLE);
        }

    };

    @Override
    public void attachPlayer(MediaPlayer mMediaPlayer) {
        try {
            if (mMediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_black_64dp);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_black_64dp);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
