/*
 * Shows the playlist screen for the essay that MediaPlayerService is playing: title and tag, a
 * list of the playback order scrolled to the current item, a play/pause button, a repeat-mode
 * button and a checkbox that filters the library. On view creation it binds the widgets, reads the
 * signed-in user's Firestore record to either hide the unlock button and ad or wire the upgrade
 * dialog and load an ad, and installs click listeners. updatePlaylistUI pulls the current essay
 * and library from the service and pushes them into the labels, adapter and scroll position. The
 * host must be ActivitySwipeEssay, and setMediaService must run before onViewCreated, because the
 * list adapter is built with the service held at that moment.
 */
package com.brivilix.essayking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.essay.Essay;
import app.essay.FilteredItemList;

public class MediaPlaylistFragment extends androidx.fragment.app.Fragment implements MediaPlayerService.TrackChangeListener {

    private ImageButton playPauseButton;
    private TextView essayNameView;
    private TextView essayTypeView;
    private LinearLayout headerBar;
    private ImageButton playModeButton;
    private NestedScrollView scrollView;
    private RecyclerView playlistRecycler;
    /**
     * Refreshed from the service on every updatePlaylistUI call; it supplies the labels and the
     * index used for selection and scrolling.
     */
    private Essay currentEssay = null;
    /**
     * The service's library list; its filtered flag drives the checkbox, and the position of the
     * current essay in it drives the highlighted row.
     */
    private FilteredItemList playbackOrder;
    private PlaylistAdapter playlistAdapter;
    private LinearLayoutManager layoutManager;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private CheckBox downloadCheckBox;
    private Button unlockButton;
    private RelativeLayout frameLayout;
    private AdView adView;
    private  ListeningFragment essayFragment;
    /**
     * Injected through setMediaService. It is read when the adapter is built in onViewCreated and
     * again on every refresh and repeat-mode click.
     */
    private MediaPlayerService mediaService;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Posting this on the handler redraws the playlist through updatePlaylistUI.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updatePlaylistUI();
        }
    };
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Captured when the fragment object is constructed. onViewCreated reads its uid without a null
     * check, so a user must already be signed in.
     */
    private FirebaseUser authUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * The host activity. It provides the listening fragment that play/pause delegates to and the
     * active service whose library the checkbox filters.
     */
    private ActivitySwipeEssay swipeActivity;



    /**
     * Service callback on a track change; it shows the progress bar as a loading cue for the new
     * track.
     */
    @Override
    public void onTrackChange() {
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: the listeners below dereference the bound fields, and getView only
        // returns a view once onCreateView has finished.
        bindViews();
        // The cast fails with ClassCastException if the fragment is hosted by any other activity.
        swipeActivity = (ActivitySwipeEssay) getActivity();

        // The completion callback is empty, so the ad request further down does not wait for
        // initialization to finish.
        MobileAds.initialize(
                getContext(),
                new com.google.android.gms.ads.initialization.OnInitializationCompleteListener(){
                    @Override
                    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

                    }
                });
        // Reads Users/{uid} and branches on its Membership field. The callback runs later on the
        // main thread, after the rest of onViewCreated has already run.
        firestore
                .collection("Users")
                .document(authUser.getUid())
                .get()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                        // The screen may be gone by the time the lookup answers.
                        if (getActivity() == null) return;
                        // If the read fails, nothing below runs: the unlock button keeps its
                        // layout state with no click listener, and the ad view is left untouched.
                        if (task.isSuccessful()) {
                            String membership = (String) task.getResult().get("Membership");
                            Log.i("Premium Status in Inter", "" + membership);
                            // Comparing from the literal also covers a missing field. A null
                            // membership lands in the else branch, just like any other non-premium
                            // value.
                            if ("Premium".equals(membership)) {
                                unlockButton.setVisibility(View.GONE);
                                // Hiding the button is not enough on its own; it is also detached
                                // from the frame so it takes no space.
                                frameLayout.removeView(unlockButton);
                                // Looked up through the activity rather than this fragment's view,
                                // so the ad view is found wherever it sits in the activity layout.
                                adView = getActivity().findViewById(R.id.adViewPlaylist);
                                adView.setVisibility(View.GONE);
                            } else {

                                // Non-premium users keep the button, and tapping it opens an
                                // upgrade dialog instead of the playlist feature.
                                unlockButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new AlertDialog.Builder(getActivity())
                                                .setIcon(R.drawable.ic_crowncircle)
                                                .setTitle(Html.fromHtml("<font color='#094B42'>Premium Feature</font>"))
                                                .setMessage(Html.fromHtml("<font color='#094B42'>Playlist Listening is available for Premium Membership. Please subscribe to enjoy unlimited app features</font>"))
                                                .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(getActivity(), ActivityPricing.class);
                                                        // Request code 17 tags this launch so that a result
                                                        // callback can recognise it.
                                                        startActivityForResult(intent, 17);
                                                    }
                                                })
                                                .setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                                                .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();

                                    }
                                });
                                // The ad is made visible and then loaded, so the slot appears
                                // before the ad content arrives.
                                adView = getActivity().findViewById(R.id.adViewPlaylist);
                                adView.setVisibility(View.VISIBLE);
                                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                            }
                        }

                    }
                });

        // Play/pause is routed through the listening fragment, not straight to the service, so
        // both screens share a single toggle path.
        essayFragment = (ListeningFragment) swipeActivity.getListenFragment();
        layoutManager = new LinearLayoutManager(getContext());
        playlistRecycler = view.findViewById(R.id.recyclerViewPlaylist);
        playlistRecycler.setLayoutManager(layoutManager);
        // Receives whatever mediaService holds right now. If setMediaService has not been called
        // yet, the adapter gets null.
        playlistAdapter = new PlaylistAdapter(mediaService, swipeActivity);
        playlistRecycler.setHasFixedSize(true);


        // Exceptions such as a null essayFragment are printed, and the tap has no other effect.
        playPauseButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    essayFragment.togglePlayPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        playModeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                try {
                    // Advances the service's mode and then reads it back, so the icon shows the
                    // state the service actually holds. A null service is swallowed silently.
                    mediaService.cyclePlaybackState();
                    updateRepeatIcon(mediaService.getPlaybackState());
                } catch (
                        Exception e) {

                }
            }
        });
        // Flips the filter on the active service's library and then redraws from mediaService. Any
        // failure is logged and the checkbox keeps its new tick.
        downloadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()

        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        swipeActivity.getActiveService().getLibrary().setFiltered(true);
                        updatePlaylistUI();
                    } else {
                        swipeActivity.getActiveService().getLibrary().setFiltered(false);
                        updatePlaylistUI();
                    }
                } catch (Exception e) {
                    Log.e("Exception", "downloadCheckBox changed but filter not updated", e);
                }
            }
        });
    }

    /**
     * Maps a playback-state code to an icon: 1 repeat-one, 2 repeat, 3 shuffle. Both 0 and any
     * unknown value show the white repeat icon. For example, a cycle that returns 3 shows the
     * shuffle drawable.
     */
    public void updateRepeatIcon(int playbackState) {

        try {
            switch (playbackState) {
                case 1:
                    playModeButton.setImageResource(R.drawable.ic_repeat_one_black_24dp);
                    break;
                case 2:
                    playModeButton.setImageResource(R.drawable.ic_repeat_black_32dp);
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
        } catch (
                Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    /**
     * Valid only after onCreateView has returned, since every lookup goes through getView.
     */
    private void bindViews() {
        playPauseButton = (ImageButton) getView().findViewById(R.id.playPausebtnPlaylist);
        essayNameView = (TextView) getView().findViewById(R.id.essayNamePlaylistfragment);
        essayTypeView = (TextView) getView().findViewById(R.id.essayTypePlaylistFragment);
        headerBar = (LinearLayout) getView().findViewById(R.id.headbar);
        playModeButton = (ImageButton) getView().findViewById(R.id.playmode);
        scrollView = (NestedScrollView) getView().findViewById(R.id.scrollviewPlaylist);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarPlayList);
        downloadCheckBox = (CheckBox) getView().findViewById(R.id.downloadCheckbox);
        unlockButton = getView().findViewById(R.id.unlockPlaylistPremium);
        frameLayout = getView().findViewById(R.id.relativeFrame);
    }


    /**
     * Generates the palette synchronously on the calling thread, so a large bitmap costs time on
     * that thread.
     */
    public androidx.palette.graphics.Palette buildPalette(Bitmap bitmap) {
        return androidx.palette.graphics.Palette.from(bitmap).generate();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Picks the header colour by priority: vibrant, then dark vibrant, then muted, then the
     * fallback colour resource. For example, a bitmap with no vibrant swatch but a dark vibrant
     * one gets that swatch's RGB.
     */
    public void applyPaletteColor(Bitmap bitmap) {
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
     * Shows the pause icon while the player is playing and the play icon otherwise. A null player
     * is caught and printed.
     */
    public void updatePlayPauseIcon(MediaPlayer mMediaPlayer) {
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

    /**
     * Must be called before onViewCreated for the adapter to hold the service. Later calls only
     * affect refreshes and clicks.
     */
    public void setMediaService(MediaPlayerService mediaService) {
        this.mediaService = mediaService;
    }


    /**
     * Reads essay, player and library from the service, then updates the checkbox, labels, adapter
     * and scroll position in that order.
     */
    public void updatePlaylistUI() {
        try {
            currentEssay = mediaService.getCurrentEssay();
            mediaPlayer = mediaService.getMediaPlayer();
            playbackOrder = mediaService.getLibrary();
            // update checkbox if is library filter
            if (playbackOrder.isFiltered()) {
                // Only ever sets the box to checked. CompoundButton notifies its listener only
                // when the state really changes, so this does not start a refresh loop.
                downloadCheckBox.setChecked(true);
            }
            essayNameView.setText(currentEssay.getTitle());
            essayTypeView.setText(currentEssay.getTag());

            // Attaches the same adapter instance on every call, which makes the list rebind.
            playlistRecycler.setAdapter(playlistAdapter);
            // The selection is set before the items, so the rebind triggered by setItems already
            // draws the highlighted row.
            playlistAdapter.setSelectedPosition(playbackOrder.indexOfItem(currentEssay));
            playlistAdapter.setItems(playbackOrder.getItems());
            // Puts the current essay 20 pixels below the top of the list.
            layoutManager.scrollToPositionWithOffset(playbackOrder.indexOfItem(currentEssay), 20);
        } catch (java.lang.Exception e) {
            // Any failure, such as the service having no current essay yet, logs a generic message
            // and leaves the views partly updated.
            Log.e("Exception", "Exception");
        }
    }
}
