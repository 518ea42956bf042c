/*
 * Fragment that draws the now-playing screen for an audio essay and reacts to
 * PlayerService.PlaybackCallback events. onViewCreated binds the views and takes the hosting
 * PlaylistListeningActivity, and button taps reach the player service through that activity. On
 * each progress tick the fragment refreshes the title, background image, seek bar and times. It
 * also picks a subtitle sentence by matching the playback position against timestamps parsed from
 * the essay's reference. onEssayUpdated and onEssayLoaded seek forward or back between those
 * timestamp segments. Most callbacks catch and drop their exceptions, so a failure leaves the
 * screen as it was.
 */
package com.brivilix.essayking;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.icu.text.BreakIterator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.essay.Essay;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class PlaybackView extends androidx.fragment.app.Fragment implements PlayerService.PlaybackCallback, View.OnClickListener {

    private ImageButton playButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageButton repeatButton;
    private TextView speedText;
    private ImageButton textFragmentButton;
    private TextView subtitleText;
    private TextView topicText;
    private TextView nameText;
    private FrameLayout backgroundFrame;
    private ImageView backgroundImage;
    private PlaylistListeningActivity listeningActivity;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private CardView subtitleCard;
    private TextView autoplayButton;
    private AdView adView;

    private ImageButton trimButton;

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, so a local one
     * could be collected before the image arrives.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Once the image loads, the frame behind it turns black. Failed loads and placeholders
            // change nothing, so the previous image stays.
            backgroundFrame.setBackgroundColor(getActivity().getColor(R.color.black));
            backgroundImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Converts milliseconds to m:ss with the seconds zero-padded: 75000 gives "1:15" and 65000
     * gives "1:05". Minutes are not wrapped into hours, so 3725000 gives "62:05".
     */
    private String formatTime(int time) {
        int totalSeconds = time / 1000;
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60;

        if (second >= 10) {
            return minute + ":" + second;
        } else {
            return minute + ":0" + second;
        }
    }

    /**
     * Sentence i of the spoken text belongs to the interval from timestamps[i] to timestamps[i+1].
     * With a reference of "0,5,12", a position of 7000 falls in interval 1 and returns sentence 1.
     * Positions before the first timestamp or at or after the last one return "".
     */
    private String getCurrentSentence(int currentPosition, int duration, Essay essay) {

        String string = essay.getSummary();
        // Essays outside the "article" category are read from a composed script, with '@' in the
        // link turned into line breaks, so the sentences are split from that script rather than
        // from the summary.
        if (!"article".equals(essay.getCategory())) {
            string = "This essay is brought to you by Essay King app.  \n\n" +
                    "Topic question." + "\n\n" +
                    essay.getAuthor() + "\n" +
                    "Answer." + "\n\n" +
                    essay.getSummary() + "\n" +
                    "Key vocabulary." + "\n" +
                    essay.getLink().replace("@", "\n");

        }
        String refString = essay.getReference();

        if (refString.contains(":")) {
            String[] parts = refString.split(":");
            refString = parts[0];
        } else {
            refString = essay.getReference();
        }

        refString.split(",");

        int[] timeStamps = parseTimestamps(refString);

        String currentSentence = "";

        ArrayList<String> sente = new ArrayList<String>();

        BreakIterator bi = BreakIterator.getSentenceInstance();
        bi.setText(string);
        int start = bi.first();

        for (int end = bi.next();
             end != BreakIterator.DONE;
             start = end, end = bi.next()) {
            // Pieces that are only a line break take no index, so they never consume a timestamp
            // interval.
            if (!string.substring(start, end).equals(" \n") && !string.substring(start, end).equals("\n")) {
                sente.add(string.substring(start, end));
            }
        }


        for (int i = 0; i < timeStamps.length - 1; i++) {
            if (currentPosition >= timeStamps[i] && currentPosition < timeStamps[i + 1]) {
                // If the interval index passes the end of sente, get throws, and onProgressTick
                // catches and logs it.
                currentSentence = sente.get(i);
            }
        }
        return currentSentence;
    }

    private void toggleSubtitle() {
        // INVISIBLE keeps the card's space in the layout, so the screen does not shift when
        // subtitles are toggled.
        if (subtitleCard.getVisibility() == View.VISIBLE) {
            subtitleCard.setVisibility(View.INVISIBLE);
        } else {
            subtitleCard.setVisibility(View.VISIBLE);
        }
    }

    // Comma-separated seconds, converted to milliseconds; anything after ':' is ignored.
    private int[] parseTimestamps(String referenceString) {
        // Example: "0,4,9:x" gives {0, 4000, 9000}. A blank or space-padded entry makes parseInt
        // throw, and each caller catches that.
        int[] timeStamps;
        String[] parts = referenceString.contains(":") ? referenceString.split(":")[0].split(",") : referenceString.split(",");
        timeStamps = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            timeStamps[i] = Integer.parseInt(parts[i]) * 1000;
        }
        return timeStamps;
    }

    /**
     * Needs getView() to be non-null, so it may run only after onCreateView has returned a view.
     * onViewCreated calls it first.
     */
    private void bindViews() {
        playButton = (ImageButton) getView().findViewById(R.id.playbtn);
        playButton.setOnClickListener(this);
        currentTimeText = (TextView) getView().findViewById(R.id.currentTime);
        totalTimeText = (TextView) getView().findViewById(R.id.totalTime);
        seekBar = (SeekBar) getView().findViewById(R.id.seekbarListenAct);
        trimButton = (ImageButton) getView().findViewById(R.id.trimbtn);
        trimButton.setOnClickListener(this);
        repeatButton = (ImageButton) getView().findViewById(R.id.repeatOne);
        repeatButton.setOnClickListener(this);
        speedText = (TextView) getView().findViewById(R.id.speedControl);
        speedText.setOnClickListener(this);
        textFragmentButton = (ImageButton) getView().findViewById(R.id.textfragment);
        textFragmentButton.setOnClickListener(this);
        subtitleText = (TextView) getView().findViewById(R.id.subtitle);
        subtitleCard = (CardView) getView().findViewById(R.id.cardViewSubtitle);
        topicText = (TextView) getView().findViewById(R.id.essayTopicListact);
        nameText = (TextView) getView().findViewById(R.id.essayNameListact);
        backgroundFrame = (FrameLayout) getView().findViewById(R.id.frameBackground);
        backgroundImage = (ImageView) getView().findViewById(R.id.backgroudImage);
        previousButton = (ImageButton) getView().findViewById(R.id.previousSentence);
        previousButton.setOnClickListener(this);
        nextButton = (ImageButton) getView().findViewById(R.id.nextSentence);
        nextButton.setOnClickListener(this);
        autoplayButton = (TextView) getView().findViewById(R.id.autoplaybtn);
        adView = (AdView) getView().findViewById(R.id.adView);

    }


    @Override
    public void onBufferProgress(MediaPlayer mediaPlayer, int bufferProgress) {

        try {
            // Caught because the service may report buffering before bindViews has set seekBar.
            seekBar.setSecondaryProgress(bufferProgress);
        } catch (Exception E) {
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        adView.setVisibility(view.GONE);
        // Requires getActivity() to be a PlaylistListeningActivity; any other type throws
        // ClassCastException here.
        listeningActivity = (PlaylistListeningActivity) getActivity();
        // Autoplay taps are handled by this listener, which also updates the first fragment's
        // repeat display, because it replaces the onClick listener for this view.
        autoplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat mode 3 is autoplay.
                if (listeningActivity.getPlayerService().getRepeatMode() != 3) {
                    listeningActivity.getPlayerService().setRepeatMode(3);
                    ((PlayerService.PlaybackController) listeningActivity.getFirstFragment()).setRepeatState(listeningActivity.getPlayerService().getRepeatMode());
                    Toast.makeText(getContext(), "Autoplay has been turned on!", Toast.LENGTH_SHORT).show();

                } else {
                    listeningActivity.getPlayerService().setRepeatMode(0);
                    Toast.makeText(getContext(), "Autoplay mode has been turned off!", Toast.LENGTH_SHORT).show();
                    ((PlayerService.PlaybackController) listeningActivity.getFirstFragment()).setRepeatState(listeningActivity.getPlayerService().getRepeatMode());


                }
            }
        });
    }

    /**
     * Seeks to the start of the segment after the one holding the current position, and starts
     * playback if it was paused. With {0, 5000, 12000}, a position of 6000 seeks to 12000. A
     * position outside every interval leaves index at 0 and seeks to 5000. With fewer than two
     * timestamps, timestamps[1] throws and nothing happens.
     */
    @Override
    public void onEssayUpdated(MediaPlayer mediaPlayer, Essay essay) {
        try {
            int[] timeStamps;
            timeStamps = parseTimestamps(essay.getReference());
            int index = 0;
            for (int i = 0; i < timeStamps.length - 1; i++) {
                if (mediaPlayer.getCurrentPosition() >= timeStamps[i] && mediaPlayer.getCurrentPosition() < timeStamps[i + 1]) {
                    index = i;
                }
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(timeStamps[index + 1]);
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(timeStamps[index + 1]);
                mediaPlayer.start();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        try {
            // Only mode 1 gets the highlighted icon. Every other mode, including autoplay mode 3,
            // shows the plain one.
            if (repeatMode == 1) {
                repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36yellow);
            } else {
                repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36dp);
            }
        } catch (Exception ignored) {

        }



    }

    /**
     * Seeks back to the start of the segment before the current one, and starts playback if it was
     * paused. Within the first two segments it goes to 0. With {0, 5000, 12000, 20000}, a position
     * of 15000 (segment 2) seeks to 5000. A position outside every interval does not seek.
     */
    @Override
    public void onEssayLoaded(MediaPlayer mediaPlayer, Essay essay) {
        try {
            int[] timeStamps;
            timeStamps = parseTimestamps(essay.getReference());
            if (mediaPlayer != null) {
                for (int i = 0; i < timeStamps.length - 1; i++) {
                    if (mediaPlayer.getCurrentPosition() >= timeStamps[i] && mediaPlayer.getCurrentPosition() < timeStamps[i + 1]) {
                        if (i <= 1) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.seekTo(0);
                            } else {
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();
                            }
                        } else {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.seekTo(timeStamps[i - 1]);
                            } else {
                                mediaPlayer.seekTo(timeStamps[i - 1]);
                                mediaPlayer.start();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onSeekBarAttached(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        // The service supplies the seek listener. Unlike the other callbacks this one is not
        // guarded, so it needs bindViews to have run.
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_listening, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressTick(Essay essay, MediaPlayer mediaPlayer, int speedLevel) {

        try {
            topicText.setText(essay.getTag());
            nameText.setText(essay.getTitle());
            // A speedLevel of 3 colours the autoplay label yellow, matching the repeat-mode value
            // used for autoplay.
            if (speedLevel == 3) {
                autoplayButton.setTextColor(getResources().getColor(R.color.yellowwish));
            } else {
                autoplayButton.setTextColor(Color.WHITE);
            }
            // getType() is used as the background image source and is loaded again on every tick.
            Picasso.get().load(essay.getType()).into(picassoTarget);
            if (mediaPlayer.isPlaying()) {
                // Percent of the track: 30000 of 120000 ms gives 0.25 × 100 = 25. The float cast
                // stops integer division from always giving 0.
                seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition()
                        / mediaPlayer.getDuration()) * 100));
                currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
                totalTimeText.setText(formatTime(mediaPlayer.getDuration()));
                // The subtitle, times and seek bar change only while playing, so a paused screen
                // keeps the last sentence.
                String sentence = getCurrentSentence(mediaPlayer.getCurrentPosition(),
                        mediaPlayer.getDuration(), essay);
                subtitleText.setText(sentence);
                playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
            } else if (!mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_play_circle_outline_black_56dp);
            }

            // Articles show a replay icon. Other essays show whether the service is in its
            // repeating state.
            if ("article".equals(essay.getCategory())) {
                trimButton.setImageResource(R.drawable.baseline_replay_24);
            } else if (listeningActivity.getPlayerService().isRepeating()) {
                trimButton.setImageResource(R.drawable.ic_cropon);
            } else {
                trimButton.setImageResource(R.drawable.ic_crop);
            }
        } catch (Exception e) {
            Log.e("Exception", "Error loading Now playing listening");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only NullPointerException is caught here. Other exceptions from the service calls
            // propagate to the caller.
            switch (v.getId()) {
                case R.id.playbtn:
                    listeningActivity.getPlayerService().togglePlayPause();
                    break;
                case R.id.trimbtn:
                    if ("article".equals(listeningActivity.getPlayerService().getEssay().getCategory()) ){
                        listeningActivity.getPlayerService().restartPlayback();
                    } else {

                        // The message is chosen from the state read before toggleRepeat flips it.
                        if (listeningActivity.getPlayerService().isRepeating()) {
                            Toast.makeText(getContext(), "You are listening to the whole audio.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "You are listening to the main answer only.", Toast.LENGTH_SHORT).show();
                        }
                        listeningActivity.getPlayerService().toggleRepeat();

                    }
                    break;
                case R.id.repeatOne:
                    // Switches between mode 1 and mode 0 and mirrors the new mode to the first
                    // fragment, as the autoplay listener does.
                    if (listeningActivity.getPlayerService().getRepeatMode() != 1) {
                        listeningActivity.getPlayerService().setRepeatMode(1);
                        ((PlayerService.PlaybackController) listeningActivity.getFirstFragment()).setRepeatState(1);
                        Toast.makeText(getActivity(), "Great! This essay will be repeated!", Toast.LENGTH_SHORT).show();
                    } else {
                        listeningActivity.getPlayerService().setRepeatMode(0);
                        ((PlayerService.PlaybackController) listeningActivity.getFirstFragment()).setRepeatState(0);
                        Toast.makeText(getActivity(), "Repeated mode has been cancelled!", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case R.id.speedControl:
                    listeningActivity.getPlayerService().togglePlaybackSpeed();
                    break;

                case R.id.textfragment:
                    toggleSubtitle();
                    break;
                case R.id.nextSentence: {
                    // Passes the current player and essay to the service's notify methods instead
                    // of seeking here.
                    listeningActivity.getPlayerService().notifyEssayUpdated(listeningActivity.getPlayerService().getMediaPlayer(), listeningActivity.getPlayerService().getEssay());
                    break;
                }
                case R.id.previousSentence: {
                    listeningActivity.getPlayerService().notifyEssayLoaded(listeningActivity.getPlayerService().getMediaPlayer(), listeningActivity.getPlayerService().getEssay());
                    break;
                }
                case R.id.autoplaybtn:
                    if (listeningActivity.getPlayerService().getRepeatMode() != 3) {
                        listeningActivity.getPlayerService().setRepeatMode(3);
                        Toast.makeText(getActivity(), "Next essays will be play randomly", Toast.LENGTH_SHORT).show();
                    } else {
                        listeningActivity.getPlayerService().setRepeatMode(0);
                        Toast.makeText(getActivity(), "Autoplay mode has been cancelled!", Toast.LENGTH_SHORT).show();

                    }
                    break;


            }

        } catch (NullPointerException e) {
            Log.e("Null", "NPE is caught when performing onclick!");
        }
    }

    @Override
    public void onSpeedChanged(float v) {
        // Shows the float as Java prints it: 1.5f becomes "1.5x" and 1f becomes "1.0x".
        speedText.setText(v + "x");
    }
}
