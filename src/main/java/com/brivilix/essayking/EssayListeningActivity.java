/*
 * Plays an essay's audio through a MediaPlayer with play/pause, replay, speed, repeat-one,
 * sentence skipping and a seek bar, and shows a subtitle sentence that follows the playback
 * position. onCreate reads the Essay from the "EssayLis" extra, and initViews builds the player
 * and wires the listeners. PrepareAudioTask then sets the data source and prepares off the main
 * thread, and starts playback if that works. The flags playing and needsPrepare are shared by the
 * controls: needsPrepare stays true until a prepare succeeds and is set again when onCompletion
 * resets the player, and togglePlayback, replay, changeSpeed and onTouch check it. While the
 * player plays, updateProgress reposts itself through handler to refresh the bar, times and
 * subtitle, and onDestroy cancels that loop before releasing the player, session and notification.
 */
package com.brivilix.essayking;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.icu.text.BreakIterator;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.essay.Essay;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class EssayListeningActivity extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, View.OnTouchListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Supplies every input to this screen: getDate is the audio data source, getType the image to
     * load, getSummary the subtitle text and getReference the comma-separated sentence timestamps.
     */
    private Essay essay;
    /**
     * Created on the main thread in the field initializer, so progressRunnable runs on the UI
     * thread and can touch views.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer; //the mediaplayer object
    private TextView currentTimeText, totalTimeText,
            speedButton, subtitleText, essayTopicText,essayNameText;

    //seekbar and manager
    private SeekBar seekBar;
    private MediaSessionCompat mediaSession;
    private androidx.core.app.NotificationManagerCompat notificationManager;
    /**
     * Picasso keeps only a weak reference to a Target, so it is held in a field to stay reachable
     * while the image loads. When the bitmap arrives it is used as the large icon of a media-style
     * notification; if the load fails, no notification is posted.
     */
    private Target backgroundTarget = new Target() {

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The compact view shows actions 0, 1 and 2 (back, play, next), so stop appears only
            // in the expanded notification.
            Notification notification = new androidx.core.app.NotificationCompat.Builder(getApplicationContext(), "channel_1")
                    .setSmallIcon(R.drawable.ic_play_circle_outline_black_24dp)
                    .setShowWhen(false)
                    .setContentTitle(essay.getTitle())
                    .setContentText(essay.getAuthor())
                    .setLargeIcon(bitmap)
                    .addAction(R.drawable.ic_skip_previous_black_32dp,"back",null)
                    .addAction(R.drawable.ic_play_arrow_black_32dp,"play",null)
                    .addAction(R.drawable.ic_skip_next_black_32dp,"next",null)
                    .addAction(R.drawable.ic_stop_black_24dp,"stop",null)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0,1,2)
                        .setMediaSession(mediaSession.getSessionToken()))
                    .setPriority(-1)
                    .build();

            // Posting again with id 1 replaces the earlier notification, and onDestroy cancels the
            // same id.
            notificationManager.notify(1,notification);

        }
    };

    private ImageView backgroundImage;
    /**
     * playing tracks what the play button shows and can run ahead of the player while a prepare is
     * pending. needsPrepare means the player is idle or reset and must be prepared before it can
     * start or seek.
     */
    private boolean playing, needsPrepare = true, repeatOne = false;
    private ImageButton playButton, trimButton, repeatButton, previousButton,nextButton, textFragmentButton;
    /**
     * Cached in onPrepared and used as the base for the 0 to 100 seek bar scale in updateProgress
     * and onTouch.
     */
    private int duration; //total duration of the audio
    private FrameLayout frameBackground;

    /**
     * Playback rate chosen by the user, from 0.5 to 2.5 in steps of 0.25; onPrepared reapplies it
     * after every prepare.
     */
    private float speed = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_essay_listening);

        notificationManager = androidx.core.app.NotificationManagerCompat.from(this);
        mediaSession = new MediaSessionCompat(this, "Tag");

        Intent intent = getIntent();
        // Must be present, because initViews reads its fields right away.
        essay = (Essay) intent.getSerializableExtra("EssayLis");

        getSupportFragmentManager().beginTransaction();
            //back button
            ImageButton backButton = (ImageButton) findViewById(R.id.backbtnListenact);
            // Stops audio before finishing; the player itself is released later, in onDestroy.
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {

                        mediaPlayer.stop();
                    }
                    finish();
                }
            });

        // Must run before the task below, because it creates the MediaPlayer that the task
        // prepares.
        initViews();

        // Starting a prepare here makes playback begin on its own once the audio is ready.
        PrepareAudioTask prepareAudioTask = new PrepareAudioTask();
        prepareAudioTask.execute(essay.getDate());

    }

    /**
     * The work is split so that setDataSource and prepare run on a background thread, and
     * onPrepared then updates views and starts playback on the main thread.
     */
    class PrepareAudioTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Returns true only if both setDataSource and prepare return without throwing; any
         * exception becomes false.
         */
        protected Boolean prepareInBackground(String... date) {
            try {
                mediaPlayer.setDataSource(date[0]);
                mediaPlayer.prepare();
                return true;


            } catch (Exception e) {
            }
            return false;
        }

        protected void onPrepared(Boolean succeeded) {
            super.onPostExecute(succeeded);
            // The screen may be gone, and its player released, before the prepare ends.
            if (isDestroyed()) return;
            // A failed load leaves the player unprepared, so it is not started.
            if (!succeeded) {
                playButton.setImageResource(R.drawable.ic_play_circle_outline_black_56dp);
                playing = false;
                return;
            }
            // Starts playback before the image loads, so the notification built in
            // backgroundTarget comes after playback has begun.
            playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
            mediaPlayer.start();
            loadBackgroundImage();
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            playing = true;
            needsPrepare = false;
            // Read only after a successful prepare; before that the field stays 0.
            duration = mediaPlayer.getDuration();
            updateProgress();

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return prepareInBackground(strings);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onPrepared(aBoolean);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Turns comma-separated whole seconds into milliseconds: "0,4,9" becomes [0, 4000, 9000]. Each
     * entry must be a bare integer, because Integer.parseInt throws on spaces or decimals.
     */
    private int[] parseTimestamps(String timestamps) {

        String[] array = timestamps.split(",");
        int[] time = new int[array.length];

        for (int i = 0; i < array.length; i++) {
            time[i] = Integer.parseInt(array[i]) * 1000;

        }


        return time;
    }

    /**
     * Creates the player and registers this activity as its buffering and completion listener. The
     * subtitle starts GONE until it is toggled.
     */
    private void initViews() {

        playButton = (ImageButton) findViewById(R.id.playbtn);
        playButton.setOnClickListener(this);
        currentTimeText = (TextView) findViewById(R.id.currentTime);
        totalTimeText = (TextView) findViewById(R.id.totalTime);
        seekBar = (SeekBar) findViewById(R.id.seekbarListenAct);
        seekBar.setOnTouchListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);


        trimButton = (ImageButton) findViewById(R.id.trimbtn);
        trimButton.setOnClickListener(this);

        repeatButton = (ImageButton) findViewById(R.id.repeatOne);
        repeatButton.setOnClickListener(this);

        speedButton = (TextView) findViewById(R.id.speedControl);
        speedButton.setOnClickListener(this);

        textFragmentButton = (ImageButton) findViewById(R.id.textfragment);
        textFragmentButton.setOnClickListener(this);

        subtitleText = (TextView) findViewById(R.id.subtitle);
        subtitleText.setVisibility(View.GONE);

        essayTopicText = (TextView) findViewById(R.id.essayTopicListact);
        essayTopicText.setText(essay.getTag());

        essayNameText = (TextView) findViewById(R.id.essayNameListact);
        essayNameText.setText(essay.getTitle());

        //background frame
        frameBackground = (FrameLayout)findViewById(R.id.frameBackground);

        backgroundImage = (ImageView) findViewById(R.id.backgroudImage);

        // Only a successful image load switches the frame behind it to black; on an error the
        // frame keeps its layout background.
        Picasso.get().load(essay.getType()).into(backgroundImage, new Callback() {
                @Override
                public void onSuccess() {
                    frameBackground.setBackgroundColor(getColor(R.color.black));
                }

                @Override
                public void onError(Exception e) {

                }
            });

        //next and previous sentences
        nextButton = (ImageButton)findViewById(R.id.nextSentence);
        nextButton.setOnClickListener(this);

        previousButton = (ImageButton)findViewById(R.id.previousSentence);
        previousButton.setOnClickListener(this);
    }

    /**
     * Finds the interval with time[i] <= position < time[i+1] and jumps to time[i+1]. With [0,
     * 4000, 9000] and the position at 5000, i is 1, so it seeks to 9000. A position outside every
     * interval leaves the index at 0, so it seeks to 4000.
     */
    private void seekToNextSentence(){

            int[] time = parseTimestamps(essay.getReference());

            int currentSentence = 0;
            for (int i = 0; i < time.length - 1; i++) {
                if (mediaPlayer.getCurrentPosition() >= time[i]&& mediaPlayer.getCurrentPosition() < time[i + 1]) {
                    currentSentence = i ;
                }
            }


        mediaPlayer.seekTo(time[currentSentence+1]);


    }

    /**
     * When starting an unprepared player, playing is set true before the prepare finishes;
     * onPrepared then confirms it or sets it back to false on failure. The updateProgress call at
     * the end reposts only while the player is playing, so after a pause the loop stops.
     */
    private void togglePlayback() {

        if (!playing) {
            playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
            if (needsPrepare) {
                PrepareAudioTask prepareAudioTask = new PrepareAudioTask();
                prepareAudioTask.execute(essay.getDate());
            } else {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
            playing = true;
        } else {
            playButton.setImageResource(R.drawable.ic_play_circle_outline_black_56dp);

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            playing = false;
        }
        updateProgress();
    }

    /**
     * Uses the same interval search as the next-sentence step. With [0, 4000, 9000, 15000] and the
     * position at 10000, i is 2, so it seeks to 4000. When i is 0 or 1 it seeks to 0.
     */
    private void seekToPreviousSentence(){

        int[] time = parseTimestamps(essay.getReference());

        if(!mediaPlayer.equals(null)) {
            int currentSentence = 0;
            for (int i = 0; i < time.length - 1; i++) {
                if (mediaPlayer.getCurrentPosition() >= time[i]&& mediaPlayer.getCurrentPosition() < time[i + 1]) {
                    currentSentence = i ;
                    if(currentSentence>1){
                        mediaPlayer.seekTo(time[currentSentence-1]);
                    }else{
                        mediaPlayer.seekTo(0);
                    }
                }
            }
        }


    }

    /**
     * Splits the summary into sentences with ICU's sentence BreakIterator. It returns the sentence
     * whose index matches the timestamp interval holding position, or "" before the first or after
     * the last timestamp. There must be at least as many sentences as intervals, or get(i) throws.
     */
    private String getSubtitleForPosition(int position, int duration) {
        String text = essay.getSummary();

        String timeString = essay.getReference();

        String[] array = timeString.split(",");
        int[] time = parseTimestamps(timeString);


            BreakIterator iit = BreakIterator.getSentenceInstance();

            List<String> sentenceList = new ArrayList<String>();
            iit.setText(text);
            int start = iit.first();
            int end = iit.next();
            while (end != BreakIterator.DONE) {
                // A segment that is exactly a space and a newline is left out of the list, so it
                // takes no index in the list the timestamps map onto.
                if(!text.substring(start,end).equals(" \n")){
                    sentenceList.add(text.substring(start,end));
                }
                start = end;
                end = iit.next();
            }


            String subtitle = "";

            for (int i = 0; i < time.length - 1; i++) {
                if (position >= time[i]&& position < time[i + 1]) {
                    subtitle = sentenceList.get(i);
                }
            }



        return subtitle;
    }


    /**
     * An unprepared player is prepared from scratch, which starts it at the beginning. A prepared
     * one seeks to 0 and starts again.
     */
    private void replay() {

        if (needsPrepare) {
            PrepareAudioTask prepareAudioTask = new PrepareAudioTask();
            prepareAudioTask.execute(essay.getDate());
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            if (!playing) {
                playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
                playing = true;
                // Called only when it was not already playing; otherwise a progress loop is
                // already posted, and a second call would run two loops at once.
                updateProgress();
            }
        }
    }


    private void toggleSubtitle() {


        // Because it starts GONE, the first tap shows the subtitle. After that, taps alternate
        // between VISIBLE and INVISIBLE, and INVISIBLE keeps its layout space.
        if (subtitleText.getVisibility()==View.VISIBLE) {
            subtitleText.setVisibility(View.INVISIBLE);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
        }

    }

    private void loadBackgroundImage(){
        Bitmap bitmap = BitmapFactory. decodeResource(this.getResources(),R.drawable.sample);
        // Runs after each successful prepare, so the notification is built again after every
        // replay or repeat.
        Picasso.get().load(essay.getType()).into(backgroundTarget);

    }

    /**
     * Gives minutes and zero-padded seconds without wrapping into hours: 65000 gives "1:05", 75500
     * gives "1:15" and 3723000 gives "62:03".
     */
    private String formatTime(int milliSecond) {
        int second = (milliSecond / 1000) % 60;
        int minute = (milliSecond / 1000) / 60;
        if (second >= 10) {
            return minute + ":" +second;
        } else {
            return minute + ":0" +second;
        }
    }

    private void changeSpeed() {
        // A reset player has no playback params; the next prepare applies the new speed.
        if (needsPrepare) {
            speed = speed < 2.5f ? speed + 0.25f : 0.5f;
            speedButton.setText(speed + "x");
            return;
        }

        // Reads the rate from the player, not from the field, so the step is based on the rate
        // actually in use.
        float nowSpeed = mediaPlayer.getPlaybackParams().getSpeed();

        // Cycles 1.0, 1.25, … 2.5, then wraps to 0.5. Quarters are exact in binary floating point,
        // so labels read like "1.25x".
        if (nowSpeed < 2.5f) {
            speed = nowSpeed + 0.25f;
        } else {
            speed = 0.5f;
        }

        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        speedButton.setText(speed + "x");

    }

    /**
     * A single instance, so that removeCallbacks in onDestroy can find and cancel the pending
     * post.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private void updateProgress() {
        if (mediaPlayer.isPlaying()) {
            // Progress is a percentage, matching the SeekBar's default max of 100: position 30000
            // of 120000 gives 25.
            seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100));
            currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
            totalTimeText.setText(formatTime(mediaPlayer.getDuration()));


            String s = getSubtitleForPosition(mediaPlayer.getCurrentPosition(),mediaPlayer.getDuration());
            subtitleText.setText(s);

            // The delay shrinks with the speed, so each refresh covers about one second of audio:
            // 1000 / 1.5 is cast to a 666 ms wait.
            handler.postDelayed(progressRunnable, (long) (1000/speed));}
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {


        // The buffering percent uses the same 0 to 100 scale as the main progress.
        seekBar.setSecondaryProgress(percent);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playbtn:
                togglePlayback();
                break;
            case R.id.trimbtn:
                replay();
                break;
            case R.id.speedControl:
                changeSpeed();
                break;
            case R.id.repeatOne:
                // Read only in onCompletion, where it decides whether to start again.
                repeatOne = !repeatOne;
                if (repeatOne) {
                    repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36yellow);
                } else {
                    repeatButton.setImageResource(R.drawable.ic_repeat_one_black_36dp);
                }
                break;

            case R.id.textfragment:
                toggleSubtitle();
                break;
            case R.id.nextSentence:
                seekToNextSentence();
                break;
            case R.id.previousSentence:
                seekToPreviousSentence();
                break;
        }
    }

    /**
     * The parameter hides the field but is the same player, since this activity is its only
     * registered completion listener. After stop and reset the player is idle, so needsPrepare
     * must become true.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        //stop the audio
        playButton.setImageResource(R.drawable.ic_play_circle_outline_black_56dp);
        playing = false;
        mediaPlayer.stop();
        mediaPlayer.reset();
        needsPrepare = true;

        //loop the audio if need
        if (repeatOne) {
            // With playing false and needsPrepare true, this starts a new PrepareAudioTask, which
            // plays the audio again from the beginning.
            togglePlayback();
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        SeekBar sb = (SeekBar) view;
        // A reset or still preparing player cannot seek.
        if (needsPrepare) return false;

        // Integer division first: a duration of 200050 gives 2000 ms per unit, so progress 40
        // seeks to 80000.
        mediaPlayer.seekTo((duration / 100) * sb.getProgress());

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_56dp);
            playing = true;
        }
        updateProgress();

        // Returning false lets the SeekBar handle the touch itself. This runs for each touch
        // event, including every move while dragging.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The queued update is removed before release, so it cannot query a released player.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
        mediaSession.release();
        notificationManager.cancel(1);
        super.onDestroy();
    }

}
