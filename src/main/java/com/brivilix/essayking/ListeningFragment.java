/*
 * Drives the listening screen for one essay. It takes the MediaPlayer from the activity's playback
 * service, wires the buttons, seek bar and sentence jumps to that player, and keeps the UI in step
 * through a Handler loop in updateUi that reposts itself. Subtitles come from comma-separated
 * second timestamps in the essay's reference string, matched by index against sentences split from
 * the essay text. The player's listeners are attached in onViewCreated and cleared in onDestroy,
 * and onPrepared seeks to the saved start percent, starts playback and fills the sibling
 * fragments. Repeat, autoplay and trim modes decide what onCompletion does at the end of the
 * audio.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.icu.text.BreakIterator;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Target;

import app.essay.Essay;
import app.essay.PlayState;
import app.essay.SleepTimerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for its own buttons, as the player's buffering and completion
 * listener, and as the seek bar listener, so all of those callbacks land in this one object.
 */
public class ListeningFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    private Essay essay;
    //Variable to store the current essay

    private ImageButton playButton;

    /**
     * Obtained from the active service in onViewCreated rather than created here, and null until
     * then, so methods that touch it before that point end up in their catch blocks.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The code treats progress as 0 to 100: updateUi writes a percentage and onProgressChanged
     * turns it back into milliseconds.
     */
    private SeekBar seekBar;
    private TextView currentTimeText, totalTimeText, autoplayText;

    private ImageButton trimButton, repeatButton, textFragmentButton, previousButton, nextButton;
    private TextView speedText, subtitleText, topicText, essayNameText;
    private FrameLayout backgroundFrame;

    private ImageView backgroundImage;

    private CardView subtitleCard;
    /**
     * Track length in milliseconds, read from the player in onPrepared and on a restart in
     * togglePlayPause; it stays 0 until one of those runs.
     */
    private int duration;

    //To check if it is a new essay (haven't listened to) -> Need to restart


    private boolean restartNeeded = true;
    private boolean pendingSeek = false;

    /**
     * Also sets the refresh interval in updateUi, so at 2.0 the UI ticks every 500 ms; onPrepared
     * applies it to the player.
     */
    private float playbackSpeed = 1.0f; // default play speed;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * fragment; it only ever carries progressUpdater.
     */
    private final Handler handler = new Handler();
    private ActivitySwipeEssay activity;
    // The parent activity

    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();


    /**
     * Current user captured when the fragment is constructed; its uid keys the Users document read
     * for both membership checks.
     */
    private com.google.firebase.auth.FirebaseUser auth = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Taken from the activity's viewModel; EssayViewTask reads the latest posts through it and
     * deletes the ranked essay through it.
     */
    private EssayViewModel essayRepository;

    private MediaPlaylistFragment playbackController; // The fragment containing the playback buttons
    private EssayFragment audioController;
    private EssayReadingFragment subtitleController; //The fragment containing the subtitle

    /**
     * Picasso callback for the background art, which is requested again on every updateUi tick. A
     * NullPointerException, such as getActivity() returning null after the fragment detaches, just
     * drops that bitmap.
     */
    private Target backgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            try {
                backgroundFrame.setBackgroundColor(getActivity().getColor(R.color.black));
                backgroundImage.setImageBitmap(bitmap);
                playbackController.applyPaletteColor(bitmap);
            } catch (NullPointerException ex) {
                return;
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable d) {
            // A failed load hides the playlist fragment's progress bar so its spinner does not
            // stay on screen.
            playbackController.getProgressBar().setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPrepareLoad(Drawable p) {
        }
    };

    /**
     * Shown from the timer popup under the SHOW_TIMER_OPTIONS tag; one instance is reused for the
     * life of the fragment.
     */
    private SleepTimerFragment timerDialog = new SleepTimerFragment();

    /**
     * Trim mode flag. When it is true, updateUi ends playback once the position reaches endSecond;
     * toggleTrimMode flips it and every tick reads it.
     */
    private boolean listenMainOnly = false;

    /**
     * Start point as a whole-number percent string, taken from the arguments or saved state.
     * onPrepared seeks to it, and a null value skips the seek.
     */
    private String percent;

    /**
     * The UI refresh loop: each run calls updateUi, which posts this runnable again.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            updateUi();
        }
    };

    /**
     * Second at which trim mode stops. currentSentence parses it from the part after ':' in the
     * reference string; without a ':' it keeps its earlier value, which is 0 at first.
     */
    private int endSecond;

    private AdView adView;
    private ViewPager readPager;
    private ViewPager listenPager;
    private ImageButton backButton, timerButton;

    private TabLayout tabLayout;


    /**
     * Steps the speed up by 0.25 from the player's current speed and wraps to 0.5 after 2.5, so
     * 2.25 becomes 2.5 and 2.5 becomes 0.5. The new value is also kept in playbackSpeed, which
     * shortens the updateUi interval. Any exception from the player is swallowed.
     */
    private void changePlaybackSpeed() {
        // Change play back speed of the mediaplayer
        try {
            playbackSpeed = mediaPlayer.getPlaybackParams().getSpeed();
            if (playbackSpeed < 2.5f) playbackSpeed = playbackSpeed + 0.25f;
            else playbackSpeed = 0.5f;
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
            speedText.setText(playbackSpeed + "x");
        } catch (Exception e) {
        }
    }

    /**
     * Turns milliseconds into m:ss and drops leftover milliseconds: 75500 becomes 1:15 and 65000
     * becomes 1:05. Minutes are not wrapped into hours, so 3725000 gives 62:05.
     */
    private String formatTime(int time) {
        // int time param is in ms (milliseconds)
        time = time / 1000;
        int minute = time / 60;
        int second = time - (60 * minute);
        // Pads single-digit seconds with a zero, so 5 seconds shows as :05.
        if (second >= 10) {
            return minute + ":" + second;

        } else {
            return minute + ":0" + second;
        }
    }

    /**
     * Takes comma-separated whole seconds and returns milliseconds, after cutting off everything
     * from the first ':' on; "0,3,7:12" yields [0, 3000, 7000]. A part that is not an integer
     * makes parseInt throw NumberFormatException, which each caller catches in its own try block.
     */
    private int[] parseTimestamps(String input) {
        //parse string from database to array of timestamps

        Log.i("stringcontainarray", input);

        // Only the part before the first colon holds timestamps; the part after it is the trim end
        // second, which currentSentence reads separately.
        if (input.contains(":")) {
            input = input.split(":")[0];
        }
        String[] stringcontainarray = input.split(",");
        int[] temp = new int[stringcontainarray.length];
        Log.i("SUBTIMEARRAY", "fff");
        Log.d("BUFF LENGRH", "" + stringcontainarray.length);
        for (int i = 0; i < temp.length; i++) {
            temp[i] = Integer.parseInt(stringcontainarray[i]) * 1000;
        }
        return temp;
    }


    /**
     * Rebuilds the spoken text, splits it into sentences and returns the sentence whose timestamp
     * interval holds currentPosition. Sentence i pairs with the span from timestamp i to timestamp
     * i+1, so the text and the timestamp list must line up one to one.
     */
    private String currentSentence(int currentPosition, int duration) {
        //Find the necessary sentence according to the given timestamp
        //Parse the reference string to timestamps
        String timestamps;
        //Split the entire string to separate subtitle and main answer
        String text = essay.getSummary();


        // Non-article essays are spoken with a fixed intro, the author field as the topic
        // question, the summary as the answer and the link field as vocabulary, with each '@' in
        // it turned into a line break. The sentence split has to follow that same spoken order.
        if (!"article".equals(essay.getCategory()))
            text = "This essay is brought to you by Essay King app.  \n\nTopic question.\n\n" + essay.getAuthor() + "\nAnswer.\n\n" + essay.getSummary() + "\nKey vocabulary.\n" + essay.getLink().replace("@", "\n");


        String subtitle = essay.getReference();
        Log.i("rawSubTitle", subtitle);

        // With a ':' the part after it is the trim end in seconds, so "0,3,7:12" sets endSecond to
        // 12.
        if (subtitle.contains(":")) {
            String[] split = subtitle.split(":");
            timestamps = split[0];
            endSecond = Integer.parseInt(split[1]);

        } else {

            timestamps = essay.getReference();
        }


        String[] croppedStringArray = timestamps.split(",");

        int[] timesStamps = parseTimestamps(timestamps);
        String string = "";

        Log.i("Number of SPACE", "" + (timesStamps.length - 1));


        // Sentence boundaries come from the ICU sentence iterator, which walks the text from
        // first() and returns DONE after the last boundary.
        BreakIterator iterator = BreakIterator.getSentenceInstance();
        ArrayList<String> sentenceArray = new ArrayList<>();


        iterator.setText(text);
        int start = iterator.first();
        int end;

        while (true) {

            // Each segment runs from the previous boundary to the next. Segments that are only a
            // newline, or a space and a newline, are dropped so blank lines between sections do
            // not use up a timestamp slot.
            if ((end = iterator.next()) == BreakIterator.DONE) break;

            else if (!text.substring(start, end).equals(" \n") && !text.substring(start, end).equals("\n")) {
                sentenceArray.add(text.substring(start, end));

            }
            start = end;
        }
        Log.i("NUMBer OF SENTENCE", "" + sentenceArray.size());

        // With timestamps [0, 3000, 7000] and position 4000 the match is i = 1, so the second
        // sentence is returned. At or past the last timestamp nothing matches and the result stays
        // empty. An index past the end of the sentence list throws, and updateUi catches that.
        for (int i = 0; i < timesStamps.length - 1; i++) {

            if (currentPosition >= timesStamps[i] && currentPosition < timesStamps[i + 1]) {

                string = sentenceArray.get(i);

            }
        }

        return string;

    }


    // Hide/show subtitle
    private void toggleSubtitle() {

        // INVISIBLE rather than GONE keeps the card's space in the layout, so the rest of the
        // screen does not shift.
        if (subtitleCard.getVisibility() == View.VISIBLE) {
            subtitleCard.setVisibility(View.INVISIBLE);
        } else {
            subtitleCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after essay is set, because it writes the essay's tag and title into the header
     * views at once. It also needs getView(), so it belongs in onViewCreated or later.
     */
    private void bindViews() {
        // INITIALIZE all Views in the layout
        playButton = getView().findViewById(R.IdResource.playbtn);
        currentTimeText = getView().findViewById(R.IdResource.currentTime);
        totalTimeText = getView().findViewById(R.IdResource.totalTime);
        seekBar = getView().findViewById(R.IdResource.seekbarListenAct);
        trimButton = getView().findViewById(R.IdResource.trimbtn);
        repeatButton = getView().findViewById(R.IdResource.repeatOne);
        speedText = getView().findViewById(R.IdResource.speedControl);
        textFragmentButton = getView().findViewById(R.IdResource.textfragment);
        subtitleText = getView().findViewById(R.IdResource.subtitle);
        subtitleCard = getView().findViewById(R.IdResource.cardViewSubtitle);
        topicText = getView().findViewById(R.IdResource.essayTopicListact);
        topicText.setText(essay.getTag());
        essayNameText = getView().findViewById(R.IdResource.essayNameListact);
        essayNameText.setText(essay.getTitle());
        backgroundFrame = getView().findViewById(R.IdResource.frameBackground);
        backgroundImage = getView().findViewById(R.IdResource.backgroudImage);
        previousButton = getView().findViewById(R.IdResource.previousSentence);
        nextButton = getView().findViewById(R.IdResource.nextSentence);
        autoplayText = getView().findViewById(R.IdResource.autoplaybtn);
    }


    /**
     * Jumps to the start of the sentence after the current one and plays from there. With [0,
     * 3000, 7000] and position 4000 the index is 1, so the seek goes to 7000. A list with a single
     * timestamp throws ArrayIndexOutOfBoundsException, which the catch swallows.
     */
    private void nextSentence() {
        try {

            int currentSubtitlePos = 0;
            String subtitles = essay.getReference();

            int[] timestamps = parseTimestamps(subtitles);
            for (int i = 0; i < timestamps.length - 1; i++) {
                if (mediaPlayer.getCurrentPosition() >= timestamps[i] && mediaPlayer.getCurrentPosition() < timestamps[i + 1]) {

                    currentSubtitlePos = i;
                }

            }
            // Both branches seek, and only a paused player is also started.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(timestamps[currentSubtitlePos + 1]);
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(timestamps[currentSubtitlePos + 1]);
                mediaPlayer.start();

            }
            //Update play time, progress bar, subtitle text
            updateUi();


        } catch (Exception e) {
        }
    }


    /**
     * Serves as the trim button's action for article essays: it goes back to 0 and starts playback
     * if it was paused.
     */
    private void restartAudio() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();

            }

        } catch (Exception e) {

        }
    }


    /**
     * Jumps back to the sentence before the current one. With [0, 3000, 7000, 12000] and position
     * 8000 the index is 2, so the seek goes to 3000; an index of 0 or 1 restarts from 0 instead.
     * Paused playback is started, and if no interval matches, nothing moves but the UI still
     * refreshes.
     */
    private void previousSentence() {
        try {

            int currentSubtitlePos;
            String subtitles = essay.getReference();

            int[] timestamps = parseTimestamps(subtitles);
            if (mediaPlayer != null) {
                for (int i = 0; i < timestamps.length - 1; i++) {


                    if (mediaPlayer.getCurrentPosition() >= timestamps[i] && mediaPlayer.getCurrentPosition() < timestamps[i + 1]) {
                        currentSubtitlePos = i;

                        if (currentSubtitlePos <= 1) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.seekTo(0);
                            } else {
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();
                            }
                        } else if (mediaPlayer.isPlaying()) {
                            mediaPlayer.seekTo(timestamps[currentSubtitlePos - 1]);
                        } else {
                            mediaPlayer.seekTo(timestamps[currentSubtitlePos - 1]);
                            mediaPlayer.start();
                        }

                    }
                }


                //Update play time, progress bar, subtitle text
                updateUi();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Called from onPrepared, so these buttons do nothing until the player is ready. The autoplay
     * text gets its own listener in onViewCreated.
     */
    private void setClickListeners() {

        playButton.setOnClickListener(this);
        trimButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        textFragmentButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    /**
     * Runs at the end of onViewCreated and after each play/pause toggle, so the warning can appear
     * again while offline. With any active connection, whatever its type, no dialog is shown.
     */
    private void checkNetwork() {

        //Check network when user first choose the essay to listen
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
        } else {
            if (essay.getCount() == 0) {
                //Only warn when the future audio playing is not from local device
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getContext()).create();
                dialog.setTitle("Unable to play audio");
                dialog.setMessage("Please check your network connection or download audio in advance to listen offline.");
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (dialogInterface, i) -> dialogInterface.dismiss());
                dialog.show();
            }
        }

    }


    //Listen to main answer mode. Need to modify the user view, and manually finish the media player.

    private void toggleTrimMode() {
        // Both directions restart from 0, so turning trim on plays the main answer from the top
        // and turning it off plays the whole audio from the top. seekTo in a bad player state
        // throws IllegalStateException, which is only printed.
        try {
            if (listenMainOnly) {
                listenMainOnly = false;
                mediaPlayer.seekTo(0);
                trimButton.setImageResource(R.drawable.ic_crop);
                Toast.makeText(getContext(), "You are listening to the whole audio.", Toast.LENGTH_SHORT).show();


            } else {
                listenMainOnly = true;
                mediaPlayer.seekTo(0);
                trimButton.setImageResource(R.drawable.ic_cropon);
                Toast.makeText(getContext(), "You are listening to the main answer only.", Toast.LENGTH_SHORT).show();

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Refresh tick. It syncs the essay with the service, updates the repeat icons, seek bar,
     * times, subtitle and play icon, checks the trim end, then posts itself again. The service can
     * move on to another essay, so the header text follows its current essay on each tick.
     */
    private void updateUi() {
        try {

            if (!essay.equals(activity.getActiveService().getCurrentEssay())) {
                essay = activity.getActiveService().getCurrentEssay();
                topicText.setText(essay.getTag());
                essayNameText.setText(essay.getTitle());
            }

            // The type field is the image path handed to Picasso. It is requested again on every
            // tick, and the result goes to backgroundTarget.
            com.squareup.picasso.Picasso.get().load(essay.getType()).into(backgroundTarget);

            // Repeat mode 3 is autoplay, 1 repeats the current essay
            if (activity.getActiveService().getRepeatMode() == 3) {
                autoplayText.setTextColor(getResources().getColor(R.color.yellowwish));
                playbackController.updateRepeatIcon(3);
            } else {
                autoplayText.setTextColor(Color.WHITE);
            }
            if (activity.getActiveService().getRepeatMode() == 1) {
                repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36yellow);
                playbackController.updateRepeatIcon(1);
            } else repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36dp);

            //Set the seek bar progress
            if (mediaPlayer.isPlaying()) {
                // At 30000 ms of 120000 ms this gives 25. The float cast matters here, because
                // integer division would give 0 for every position short of the end.
                seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100)); // This math construction give a percentage of "was playing"/"total time" * 100
                currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
                totalTimeText.setText(formatTime(duration));

                //update text fragment

                String currentSentence = currentSentence(mediaPlayer.getCurrentPosition(), duration);
                // The same sentence goes to the subtitle card and to the reading fragment's
                // tracker, so both point at the same place. A paused player keeps the last
                // sentence on screen.
                subtitleText.setText(currentSentence);
                subtitleController.getReadTracker().onActiveSentenceChanged(currentSentence);

                playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
            } else if (!mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_play_circle_outline_black_56dp);
            }
            playbackController.updatePlayPauseIcon(mediaPlayer);
            //If the media player have completed the main answer -> Stop listening, until the user press repeat


            // If it currently reach the second permitted to listen.
            // Simulate the onCompletion, so it can finish the playing state here.
            if (listenMainOnly && (mediaPlayer.getCurrentPosition() / 1000) == endSecond) {
                onCompletion(mediaPlayer);
            } else if (listenMainOnly && mediaPlayer.isPlaying() && (mediaPlayer.getCurrentPosition() / 1000) > endSecond) {
                // A tick can step over endSecond when the position moves more than a second.
                onCompletion(mediaPlayer);
            }
            // Articles have no trim mode, so their trim button shows a replay icon and onClick
            // routes it to restartAudio.
            if ("article".equals(essay.getCategory())) {
                trimButton.setImageResource(R.drawable.baseline_replay_24);
            } else {
                if (!listenMainOnly) {
                    trimButton.setImageResource(R.drawable.ic_crop);
                } else trimButton.setImageResource(R.drawable.ic_cropon);
            }
            //Schedule the next update, faster at higher playback speed
            handler.removeCallbacks(progressUpdater);
            // Removing first leaves a single pending tick, because updateUi is also called
            // directly from onPrepared, the sentence jumps and togglePlayPause; without it each
            // direct call would start another loop. At 1.25x the delay is 800 ms and at 0.5x it is
            // 2000 ms.
            handler.postDelayed(progressUpdater, (long) (1000 / playbackSpeed));
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
            // An exception still reschedules, so one failed tick, such as a subtitle parse error,
            // does not stop the loop.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, (long) (1000 / playbackSpeed));

        }
    }


    /**
     * Only the essay and the start percent are saved; the player comes from the service and is not
     * kept here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Save the current essay and start percent
        outState.putSerializable("Essay", essay);
        outState.putString("Percent", percent);
        super.onSaveInstanceState(outState);

    }

    /**
     * Sets up the screen in order: ads and membership, the sibling fragments, the essay from saved
     * state or arguments, the activity-level buttons, the views, then the service and player
     * listeners, and finally the network check. bindViews has to come after the essay lookup
     * because it reads the essay.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (ActivitySwipeEssay) getActivity();
        MobileAds.initialize(getContext(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
            }
        });
        // Premium members get the banner hidden and everyone else gets an ad request. A failed
        // lookup leaves the banner untouched.
        firestore.collection("Users").document(auth.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task task) {
                // The screen may be gone by the time the lookup answers.
                if (getActivity() == null) return;
                if (task.isSuccessful()) {
                    com.google.firebase.firestore.DocumentSnapshot document = (com.google.firebase.firestore.DocumentSnapshot) task.getResult();
                    String membershipStatus = (String) document.get("Membership");
                    Log.i("Premium Status in Inter", "" + membershipStatus);
                    if ("Premium".equals(membershipStatus)) {
                        try {
                            adView = getActivity().findViewById(R.IdResource.adView);
                            adView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                    } else {
                        adView = getActivity().findViewById(R.IdResource.adView);
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        adView.loadAd(adRequest);

                    }
                }
            }
        });


        // These three fragments come from the activity and are used throughout: the playlist one
        // for icons, palette and spinner, the reading one for trackers and tabs, and the essay one
        // for passing the essay on.
        playbackController = (MediaPlaylistFragment) activity.getListenExtraFragment();
        audioController = (EssayFragment) activity.getReadFragment();
        subtitleController = (EssayReadingFragment) activity.getReadExtraFragment();
        essayRepository = activity.viewModel;

        // Saved state wins over the arguments, so after recreation the fragment keeps the essay it
        // was last showing.
        if (savedInstanceState != null) {
            essay = (Essay) savedInstanceState.getSerializable("Essay");
            percent = (String) savedInstanceState.getString("Percent");
        } else {
            Bundle bundle = getArguments();
            essay = (Essay) bundle.getSerializable("Essay");
            percent = (String) bundle.get("Percent");
        }
        //check the condition then update the essay ranking
        if (essay.getRank() == 0) new EssayViewTask(essay).execute();
        // These views belong to the activity's layout, not this fragment's, so they are looked up
        // through getActivity().
        listenPager = getActivity().findViewById(R.IdResource.pagerListen);
        readPager = getActivity().findViewById(R.IdResource.pagerRead);
        backButton = getActivity().findViewById(R.IdResource.backbuttonTab);
        timerButton = getActivity().findViewById(R.IdResource.timerBtn);
        tabLayout = getActivity().findViewById(R.IdResource.tabDots);
        (getActivity()).getSupportFragmentManager().beginTransaction();
        // WHEN CLICK BACK BUTTON
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back shows page 1 of the reading pager and hides the listening pager, tab
                // dots, back button and timer button.
                readPager.setCurrentItem(1);

                listenPager.animate()
                        .alpha(0.0f)
                        .setDuration(500);
                listenPager.setVisibility(View.GONE);
                tabLayout.animate()
                        .alpha(0.0f)
                        .setDuration(500);
                tabLayout.setVisibility(View.GONE);
                backButton.animate()
                        .alpha(0.0f)
                        .setDuration(500);
                backButton.setVisibility(View.GONE);
                timerButton.animate()
                        .alpha(0.0f)
                        .setDuration(500);
                timerButton.setVisibility(View.GONE);

            }
        });

        //WHEN CLICK TIMER BUTTON
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu either sets a sleep timer through the dialog or cancels it through the
                // activity; any other item returns false and is left unhandled.
                PopupMenu popupMenu = new PopupMenu(getActivity(), timerButton);
                popupMenu.inflate(R.menu.timer_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.IdResource.setTimeToSleep:
                                // Handle the "Set Timer" action
                                timerDialog.show(getParentFragmentManager(), "SHOW_TIMER_OPTIONS");

                                return true;
                            case R.IdResource.cancelTimer:
                                //handle the cancel timer action
                                activity.resetTimerButton();
                                Toast.makeText(getContext(), "Sleep timer has been cancelled!", Toast.LENGTH_SHORT).show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });

        bindViews();


        try {

            // If getActiveService() returns null, the calls on it in this block throw
            // NullPointerException and send the user through the recovery path below.
            Intent playIntent = activity.getPlaybackIntent();

            getActivity().startService(playIntent);

            playbackController.setMediaService(activity.getActiveService());


            // Set an on click listener for the autoplay mode


            autoplayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Autoplay is only for premium members

                    firestore.collection("Users").document(auth.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task task) {
                            // The screen may be gone by the time the lookup answers.
                            if (getActivity() == null) return;

                            // Membership is read fresh on each tap. Premium users toggle between
                            // mode 3 and mode 0, and the playlist fragment's repeat icon is
                            // refreshed to match; everyone else gets the upgrade dialog. A failed
                            // lookup does nothing.
                            if (task.isSuccessful()) {
                                com.google.firebase.firestore.DocumentSnapshot documentSnapshot = (com.google.firebase.firestore.DocumentSnapshot) task.getResult();
                                String membership = (String) documentSnapshot.get("Membership");

                                Log.i("Premium Status in Inter", "" + membership);
                                if ("Premium".equals(membership)) {

                                    try {

                                        if (activity.getActiveService().getRepeatMode() != 3) {
                                            activity.getActiveService().setRepeatMode(3);
                                            Toast.makeText(getContext(), "Autoplay has been turned on!", Toast.LENGTH_SHORT).show();
                                            ((MediaPlaylistFragment) activity.getListenExtraFragment()).updateRepeatIcon(activity.getActiveService().getRepeatMode());
                                        } else {
                                            activity.getActiveService().setRepeatMode(0);
                                            Toast.makeText(getContext(), "Autoplay mode has been turned off!", Toast.LENGTH_SHORT).show();
                                            (((MediaPlaylistFragment) activity.getListenExtraFragment())).updateRepeatIcon(activity.getActiveService().getRepeatMode());


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                            .setIcon(R.drawable.ic_crowncircle)
                                            .setTitle(Html.fromHtml("<font color='#094B42'>Premium Feature</font>"))
                                            .setMessage(Html.fromHtml("<font color='#094B42'>Autoplay is available for Premium Membership. Please subscribe to enjoy unlimited app features</font>"))
                                            .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(getActivity(), ActivityPricing.class);
                                                    startActivityForResult(intent, 17);

                                                }
                                            }).setPositiveButtonIcon(getResources().getDrawable(R.drawable.ic_premium))
                                            .setNegativeButton("May be later", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create().show();

                                }

                            }
                        }
                    });

                }


            });

            // From here on the fragment works on the service's player, and onDestroy clears the
            // listeners set below.
            mediaPlayer = activity.getActiveService().getPlayer();


            //Listener
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // Playback starts here rather than earlier in onViewCreated, because seeking and
            // reading the duration need a prepared player.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    //Ready to play
                    try {
                        setClickListeners();
                        playbackController.getProgressBar().setVisibility(View.INVISIBLE);

                        // With a duration of 200000 ms and percent "40", the seek goes to 80000
                        // ms. Multiplying before dividing keeps whole-percent precision.
                        if (percent != null) {
                            int pct = Integer.parseInt(ListeningFragment.this.percent);
                            int targetPosition = mediaPlayer.getDuration() * pct / 100;
                            mediaPlayer.seekTo(targetPosition);
                        }
                        mediaPlayer.start();
                        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
                        playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
                        // Clearing restartNeeded means the next play tap resumes instead of
                        // seeking to 0.
                        restartNeeded = false;
                        duration = mediaPlayer.getDuration();
                        // The seek bar listener is attached only now, once duration is known,
                        // because onProgressChanged converts progress using duration.
                        seekBar.setOnSeekBarChangeListener(ListeningFragment.this);
                        updateUi();

                        playbackController.updatePlaylistUI();
                        playbackController.updateRepeatIcon(activity.getActiveService().getRepeatMode());
                        subtitleController.getReadTracker().displayEssay(essay);
                        subtitleController.getListenTracker().showEssay(essay);
                        subtitleController.getAnalysisTracker().loadEssay(essay);
                        subtitleController.setTabTitles();
                        audioController.passDataOntoMembers(essay);

                    } catch (Exception e) {
                        e.printStackTrace();

                        Log.e("fail to prepare", "FAIL");

                    }

                }
            });


        } catch (NullPointerException ex) {
            // Recovery path: it runs the activity's restart task for this essay, re-sends the
            // activity's own intent and tells the user. togglePlayPause uses the same path.
            Log.e("null", ex.getMessage() + "");

            Intent intent = getActivity().getIntent();


            ActivitySwipeEssay activitySwipeEssay = (ActivitySwipeEssay) getActivity();
            new ActivitySwipeEssay.RestartTask(firestore, auth, activitySwipeEssay, essay).execute();

            startActivity(intent);
            Toast.makeText(getContext(), "Just a moment, we are taking you back...", Toast.LENGTH_SHORT).show();


        }
        checkNetwork();

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        // Restores the same two values as onViewCreated. In the fragment lifecycle this runs after
        // onViewCreated, so it only refreshes the fields.
        if (savedInstanceState != null) {
            essay = (Essay) savedInstanceState.getSerializable("Essay");
            percent = (String) savedInstanceState.getString("Percent");

        }
        super.onViewStateRestored(savedInstanceState);


    }

    /**
     * Returns the service's player, or null before onViewCreated has fetched it.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * percent is the buffered share of the stream. It is shown as the seek bar's secondary
     * progress on the same 0 to 100 scale that updateUi uses for playback.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Update the buffering % to seek bar (secondary progress)


        seekBar.setSecondaryProgress(percent);

    }


    /**
     * Dispatches by view id. Any exception from a handler is swallowed, so a failed tap simply
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {
                case R.IdResource.playbtn:
                    togglePlayPause();
                    break;
                case R.IdResource.repeatOne:

                    // Toggles the service between mode 1 and mode 0 and updates the button at once
                    // instead of waiting for the next tick.
                    if (activity.getActiveService().getRepeatMode() != 1) {
                        activity.getActiveService().setRepeatMode(1);

                        ((MediaPlaylistFragment) activity.getListenExtraFragment()).updateRepeatIcon(1);
                        repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36yellow);
                        Toast.makeText(getActivity(), "Great! This essay will be repeated!", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.getActiveService().setRepeatMode(0);
                        repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36dp);
                        Toast.makeText(getActivity(), "Repeated mode has been cancelled!", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case R.IdResource.textfragment:
                    toggleSubtitle();
                    break;
                case R.IdResource.speedControl:
                    changePlaybackSpeed();
                    break;
                case R.IdResource.previousSentence:
                    previousSentence();
                    break;
                case R.IdResource.nextSentence:
                    nextSentence();
                    break;
                case R.IdResource.trimbtn:
                    // Articles have no separate main answer, so the same button restarts them
                    // instead of toggling trim mode.
                    if ("article".equals(essay.getCategory())) {
                        restartAudio();
                        break;
                    }
                    toggleTrimMode();
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Called by the player at the end of the track and by updateUi when trim mode reaches
     * endSecond. Setting restartNeeded first makes a later togglePlayPause start from 0. Mode 0
     * pauses, mode 1 calls togglePlayPause, which replays from 0 when the player is stopped, mode
     * 2 moves to the next essay in order and mode 3 autoplays the next one. Any other value only
     * leaves the paused state set.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {

            playButton.setImageResource(R.drawable.ic_play_circle_outline_black_56dp);
            restartNeeded = true;
            activity.getActiveService().setPlayState(PlayState.PAUSED);

            int repeatMode = activity.getActiveService().getRepeatMode();
            switch (repeatMode) {
                case 0:
                    //pause
                    mp.pause();
                    break;
                case 1:
                    //replay
                    togglePlayPause();
                    break;
                case 2:
                    activity.getActiveService().playNextInOrder();
                    break;
                case 3:
                    //Autoplay mode
                    activity.getActiveService().autoplayNext();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the setProgress calls from updateUi arrive with fromUser false and
        // are ignored. The division comes first and truncates, so with a duration of 123456 ms,
        // progress 50 becomes 1234 * 50 = 61700 ms. Dragging while paused starts playback.
        if (fromUser) {
            //Change the play position of the media player
            try {
                mediaPlayer.seekTo((duration / 100) * progress);

                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    activity.getActiveService().setPlayState(PlayState.PLAYING);
                }

            } catch (NullPointerException ex) {
                Log.e("Null", "Null caught");
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only inflates the layout; all the wiring waits for onViewCreated, where getView() is
     * available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_listening, container, false);
    }


    /**
     * Stops the refresh loop and detaches this fragment from the player's callbacks. The player is
     * not released here, since it came from the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
        }


    }

    /**
     * When restartNeeded is set, after a completion or before the first prepare, it seeks to 0,
     * starts and records the duration; otherwise it resumes. Any exception, such as a null player
     * or service, goes through the same recovery as onViewCreated.
     */
    public void togglePlayPause() {
        //Check if the currently audio is playing
        try {
            if (!mediaPlayer.isPlaying()) {

                playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);

//Play the current track
                if (restartNeeded) {

                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();

                    playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
                    restartNeeded = false;
                    duration = mediaPlayer.getDuration();
                    Log.i("length of audio", "" + duration);
                } else if (!mediaPlayer.isPlaying()) {

                    mediaPlayer.start();

                }
                //THEN UPDATE STATUS -> PLAYING
                activity.getActiveService().setPlayState(PlayState.PLAYING);


            } else if (mediaPlayer.isPlaying()) {
                //pause and change the ui button
                playButton.setImageResource(R.drawable.ic_play_circle_outline_black_56dp);


                mediaPlayer.pause();

                activity.getActiveService().setPlayState(PlayState.PAUSED);


            }
            // Refreshes the icons and times right away and restarts the tick timing from now.
            updateUi();

            checkNetwork();

        } catch (Exception e) {
            Log.e("null", "NULL POINTER EXCEPTION CAUGHT");
            Intent intent = getActivity().getIntent();
            ActivitySwipeEssay activitySwipeEssay = (ActivitySwipeEssay) getActivity();
            new ActivitySwipeEssay.RestartTask(firestore, auth, activitySwipeEssay, essay).execute();

            startActivity(intent);
            Toast.makeText(getContext(), "Just a moment, we are taking you back...", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Started from onViewCreated for an essay whose rank is 0. It counts the latest posts in the
     * background and gives the essay rank count + 1, so with 4 posts the rank becomes 5. It then
     * deletes the essay through the view model, puts it on the activity's intent as EssayUpdated
     * and sets result code 3 on the activity. Errors, including a detached fragment, are only
     * printed.
     */
    private class EssayViewTask extends AsyncTask<Void, Void, List<Essay>> {
        /**
         * Keeps the essay passed in at construction, so later changes to the outer field do not
         * change which essay gets ranked.
         */
        private Essay essay;

        public EssayViewTask(Essay essay) {
            this.essay = essay;
        }

        @Override
        protected List<Essay> doInBackground(Void... voids) {

            return essayRepository.getLatestPosts();
        }

        @Override
        protected void onPostExecute(List<Essay> essayList) {
            super.onPostExecute(essayList);
            try {
                int size = essayList.size();
                essay.setRank(size + 1);
                essayRepository.deletePost(essay);
                getActivity().getIntent().putExtra("EssayUpdated", essay);
                getActivity().setResult(3, getActivity().getIntent());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
