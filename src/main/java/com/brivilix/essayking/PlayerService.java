/*
 * Plays essays as audio from an Android service that clients both start and bind to.
 * onStartCommand reads the essay and library from the start intent, takes audio focus, builds the
 * media session once and prepares a MediaPlayer. onPrepared starts playback and begins a
 * self-rescheduling progress tick that reports to the bound PlaybackCallback; while repeat is on,
 * the tick also ends playback at the essay's stated length. Next, previous, random and completion
 * handling move currentIndex through the library and rebuild the player, and notification buttons
 * return as service intents that handleIntentAction dispatches. Most calls to the
 * PlaybackCallback, PlaybackController and ActivityCallback have no null check, so clients must
 * set all three through the binder first.
 */
package com.brivilix.essayking;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.essay.Essay;
import app.essay.FilteredItemList;
import app.essay.PlayState;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The service is itself the listener for audio focus, list clicks, player preparation, buffering,
 * completion and seek bar changes, so all of these work on the same mediaPlayer, essay and
 * currentIndex fields.
 */
public class PlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener, PlaylistAdapter2.EssayClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
    private AudioManager audioManager;
    private Random random = new Random();
    /**
     * prepareMediaPlayer creates a new instance on each call, and getMediaPlayer returns whichever
     * instance is current.
     */
    private MediaPlayer mediaPlayer;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;
    private TelephonyManager telephonyManager;
    /**
     * Flipped by toggleRepeat; progressUpdater cuts playback off at totalSeconds only while this
     * is true.
     */
    private boolean repeat = false;
    /**
     * Read by onCompletion: 0 pauses, 1 replays the same essay, 2 plays the previous one and 3
     * plays a random other one. cycleRepeatMode steps through these values in that order.
     */
    private int repeatMode = 0;
    private Essay essay;
    private FilteredItemList library;
    private Bitmap albumArt;
    /**
     * Position of essay inside library. playEssay, playNext, playPrevious, playRandomEssay and
     * onStartCommand set it, and the next, previous and random choices are worked out from it.
     */
    private int currentIndex;

    /**
     * Kept in a field so the Picasso target stays strongly referenced while an image load is
     * running.
     */
    private Target albumArtTarget = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The loaded image becomes the large notification icon and the session's album art
            // until the next load finishes.
            albumArt = bitmap;
            if (essay != null) {
                updateMediaMetadata();
            }
            // Posts the notification as PLAYING whenever an image arrives, whatever the player's
            // state is at that moment.
            showNotification(PlayState.PLAYING);
        }
    };

    private PhoneStateListener phoneStateListener;
    private boolean resumeAfterCall = false;
    private boolean needsReset = false;
    private int restartMode = 1;
    private ConnectivityManager connectivityManager;
    private NotificationManagerCompat notificationManager;
    /**
     * Holds only a non-null marker once initMediaSession has run; both initMediaSession and
     * onStartCommand test it so the session is built once.
     */
    private androidx.media.MediaSessionManager localBroadcastManager;
    private PlaybackController playbackController;
    private ActivityCallback activityCallback;
    private final IBinder binder = new LocalBinder();
    private BroadcastReceiver placeholderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Set by onCompletion so that the next togglePlayPause rewinds to 0 before it starts, instead
     * of starting at the end of the file.
     */
    private boolean playbackEnded = false;
    private final Handler handler = new Handler();
    /**
     * Reapplied by startPlayer to each new player and also used to shorten the progress tick, so
     * at speed 2.0 a tick comes every 500 ms.
     */
    private float playbackSpeed = 1.0f;
    private int duration;
    /**
     * The essay's stated length in seconds, parsed on each tick and compared with the player's
     * position while repeat is on.
     */
    private int totalSeconds;
    /**
     * Receives the UI-facing events; setPlaybackCallback assigns it and updateProgress,
     * onBufferingUpdate and the repeat and speed methods call it.
     */
    public PlaybackCallback callback;

    /**
     * Runs once per tick. getReference() is split on ':' and the second field is read as the
     * essay's length in whole seconds; for example, a reference of "x:90" gives totalSeconds = 90.
     * A reference without ':' leaves totalSeconds at its previous value, as ListeningFragment
     * and PlaybackView read it; a non-numeric second field throws here.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // essay is used without a null check; ticks only start from onPrepared, which runs
            // after an essay has been chosen.
            String string = essay.getReference();
            String[] separated = string.split(":");
            if (string.contains(":")) totalSeconds = Integer.parseInt(separated[1]);
            if (repeat) {

                // Integer division turns milliseconds into whole seconds, so any position from
                // 90,000 to 90,999 ms matches totalSeconds = 90.
                if (mediaPlayer.getCurrentPosition() / 1000 == totalSeconds) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        // Pausing before the manual onCompletion call means later ticks see
                        // isPlaying false and do not fire completion again for the same pass.
                        onCompletion(mediaPlayer);
                    }
                } else if (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() / 1000 > totalSeconds) {
                    // A tick can step over totalSeconds when the position moves more than a second.
                    mediaPlayer.pause();
                    onCompletion(mediaPlayer);
                }

            }
            // updateProgress reports this tick and posts the runnable again, which keeps the loop
            // going.
            updateProgress();
        }
    };

    /**
     * Pauses when audio output is about to switch to the speaker, for example when headphones are
     * unplugged. onCreate registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mediaPlayer.pause();
            showNotification(PlayState.PAUSED);
        }
    };

    /**
     * Maps 0 to play, 1 to pause, 2 to next, 3 to previous and 4 to stop, each as an immutable
     * PendingIntent aimed back at this service and using i as the request code. The service's
     * onStartCommand then passes the intent to handleIntentAction. Any other value returns null.
     */
    private PendingIntent getActionPendingIntent(int i) {
        Intent intentAction = new Intent(getApplicationContext(), PlayerService.class);

        switch (i) {
            case 0:
                intentAction.setAction("com.example.essayoutloud.ACTION_PLAY");
                return PendingIntent.getService(this, i, intentAction, PendingIntent.FLAG_IMMUTABLE);
            case 1:
                intentAction.setAction("com.example.essayoutloud.ACTION_PAUSE");
                return PendingIntent.getService(this, i, intentAction, PendingIntent.FLAG_IMMUTABLE);
            case 2:
                intentAction.setAction("com.example.essayoutloud.ACTION_NEXT");
                return PendingIntent.getService(this, i, intentAction, PendingIntent.FLAG_IMMUTABLE);
            case 3:
                intentAction.setAction("com.example.essayoutloud.ACTION_PREVIOUS");
                return PendingIntent.getService(this, i, intentAction, PendingIntent.FLAG_IMMUTABLE);
            case 4:
                intentAction.setAction("com.example.essayoutloud.ACTION_STOP");
                return PendingIntent.getService(this, i, intentAction, PendingIntent.FLAG_IMMUTABLE);
            default:
                break;
        }
        return null;
    }

    private void registerNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }

    /**
     * Called from onDestroy; the boolean result is not used there.
     */
    private boolean releaseAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    private boolean requestAudioFocus3() {
        // Request audio focus for playback
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Passes this as the listener, so later focus changes reach onAudioFocusChange.
        // onStartCommand stops the service when the request is not granted.
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Fills the session metadata from the current essay: album art, getTag as artist, getNote as
     * album and getTitle as title.
     */
    private void updateMediaMetadata() {
        try {
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, essay.getTag())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, essay.getNote())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, essay.getTitle())
                    .build());
        } catch (Exception e) {
            // Any failure while building metadata, such as a null essay, falls through to a fixed
            // placeholder image and fixed strings, so the session always gets some metadata.
            e.printStackTrace();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sample);
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Artist")
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Album")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Title")
                    .build());

        }
    }

    /**
     * Pauses for ringing or an active call and resumes on return to idle, but only if this
     * listener was the one that paused.
     */
    private void registerPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    // Pause while the phone rings or a call is active
                    if ((state == TelephonyManager.CALL_STATE_RINGING
                            || state == TelephonyManager.CALL_STATE_OFFHOOK) && mediaPlayer != null) {
                        // Audio the user had paused stays paused after the call.
                        if (!mediaPlayer.isPlaying()) return;
                        mediaPlayer.pause();
                        // Marks that the pause came from the call, which is the only case in which
                        // the idle branch restarts playback.
                        resumeAfterCall = true;
                    }
                } else if (mediaPlayer != null && resumeAfterCall) {
                    // Cleared before starting so that a repeated idle event does not start
                    // playback again after the user pauses.
                    resumeAfterCall = false;
                    mediaPlayer.start();
                }
            }
        };
        // Any failure while registering is swallowed; playback then continues without pausing for
        // calls.
        try {
            telephonyManager.listen(
                    phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ignored) {
        }
    }

    private void handleIntentAction(Intent playbackAction) {
        // The first start intent has no action and is handled in onStartCommand, so it stops here.
        if (null == playbackAction || null == playbackAction.getAction()) return;

        String actionString = playbackAction.getAction();

        // PLAY and PAUSE both toggle, so the button acts on the player's current state rather than
        // on its label.
        if (actionString.equalsIgnoreCase("com.example.essayoutloud.ACTION_PLAY")) togglePlayPause();

        else if (actionString.equalsIgnoreCase("com.example.essayoutloud.ACTION_PAUSE")) togglePlayPause();

        else if (actionString.equalsIgnoreCase("com.example.essayoutloud.ACTION_NEXT")) playNext();

        else if (actionString.equalsIgnoreCase("com.example.essayoutloud.ACTION_PREVIOUS")) playPrevious();

        else if (actionString.equalsIgnoreCase("com.example.essayoutloud.ACTION_STOP") && null != mediaPlayer && mediaPlayer.isPlaying()) {

            // STOP acts only while playing: it stops the player, clears the notifications and
            // reports through onPlaybackError. It does not stop the service.
            mediaPlayer.stop();
            cancelNotification();
            activityCallback.onPlaybackError();
        }
    }

    /**
     * Builds a fresh player with this service as its prepared, buffering and completion listener.
     * When getCount returns 0, the getDate string is the data source; otherwise the app-private
     * file named by the essay title is opened and its descriptor is handed to the player. The
     * stream can be closed right away because the player does not need it after setDataSource
     * returns. Errors are printed and preparation is still attempted, so a missing source shows up
     * when prepareAsync fails or onPrepared never arrives.
     */
    private void prepareMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        try {
            if (essay.getCount() == 0) mediaPlayer.setDataSource(essay.getDate());
            else {
                FileInputStream fileInputStream = getApplicationContext().openFileInput(essay.getTitle());
                mediaPlayer.setDataSource(fileInputStream.getFD());
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // prepareAsync returns at once; playback starts later in onPrepared through
            // startPlayer.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
    }

    /**
     * Runs once per service instance: it creates and activates the session, stores its transport
     * controls and sets metadata. The callbacks registered below mirror the notification buttons,
     * so media buttons and system controls go through the same play, pause and track methods.
     */
    private void initMediaSession() throws RemoteException {
        if (localBroadcastManager != null) return;
        localBroadcastManager = androidx.media.MediaSessionManager.getSessionManager(this);
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Sets metadata before the callbacks are attached so the session already describes the
        // current essay when it becomes visible.
        updateMediaMetadata();

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                playPrevious();
                updateMediaMetadata();
                showNotification(PlayState.PLAYING);
            }

            @Override
            public void onStop() {
                super.onStop();
                cancelNotification();
                // Ends the service, and onDestroy then releases the player, focus, receivers and
                // session.
                stopSelf();
            }

            @Override
            public void onPause() {
                super.onPause();
                mediaPlayer.pause();
                // Hands the paused player to the controller so its UI matches the new state.
                playbackController.attachPlayer(mediaPlayer);
                showNotification(PlayState.PAUSED);
            }

            @Override
            public void onPlay() {
                super.onPlay();
                mediaPlayer.start();
                playbackController.attachPlayer(mediaPlayer);
                showNotification(PlayState.PLAYING);
            }

            @Override
            public void onSeekTo(long position) {
                super.onSeekTo(position);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                playNext();
                updateMediaMetadata();
                showNotification(PlayState.PLAYING);
            }
        });

    }

    /**
     * Does nothing if already playing; otherwise it starts the player and reapplies playbackSpeed,
     * so a freshly prepared player keeps the speed chosen earlier.
     */
    private void startPlayer() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
        }
    }

    public Essay getEssay() {
        return essay;
    }

    /**
     * A paused player resumes, rewinding to 0 first if the last pass ended, and a playing one
     * pauses. The notification follows either way. The controller is then given the player, and a
     * missing network is reported only for an essay whose getCount is 0, which is the one read
     * through getDate rather than from a local file.
     */
    public void togglePlayPause() {
        if (needsReset) {
            mediaPlayer.reset();
            prepareMediaPlayer();
            needsReset = false;
        } else if (!mediaPlayer.isPlaying()) {

            if (playbackEnded) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                playbackEnded = false;
                // The duration is read again after restarting the same file; nothing in this class
                // reads this field.
                duration = mediaPlayer.getDuration();
            } else {
                mediaPlayer.start();
            }

            showNotification(PlayState.PLAYING);
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showNotification(PlayState.PAUSED);
        }

        playbackController.attachPlayer(mediaPlayer);

        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Only a missing active network has an effect; the Wi-Fi and mobile branches do nothing.
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the mobile provider's data plan
            }

        } else if (essay.getCount() == 0) activityCallback.onNoNetwork();
    }

    public FilteredItemList getLibrary() {
        return library;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isRepeating() {
        return repeat;
    }

    /**
     * Pass-through to the PlaybackCallback for callers holding the service through the binder.
     */
    public void notifyEssayLoaded(MediaPlayer mediaPlayer, Essay essay) {
        callback.onEssayLoaded(mediaPlayer, essay);
    }

    public void notifyEssayUpdated(MediaPlayer mediaPlayer, Essay essay) {
        callback.onEssayUpdated(mediaPlayer, essay);
    }

    public void playEssay(Essay essay) {
        // The controller is reset before the player is torn down so the UI does not show the old
        // essay's progress.
        playbackController.resetState();
        this.essay = essay;
        currentIndex = library.indexOfItem(essay);
        // The old player is stopped and reset before prepareMediaPlayer replaces the field with a
        // new instance; the notification below shows PLAYING even though audio starts only in
        // onPrepared.
        mediaPlayer.stop();
        playbackController.attachPlayer(mediaPlayer);
        mediaPlayer.reset();
        prepareMediaPlayer();
        updateMediaMetadata();
        showNotification(PlayState.PLAYING);

        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // connected to wifi
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the mobile provider's data plan
            }

        } else if (this.essay.getCount() == 0) activityCallback.onNoNetwork();

    }

    /**
     * An empty library only shows a toast. A single essay restarts from 0. Otherwise one of the
     * other indices is chosen at random, so the same essay never repeats. For example, with 4
     * essays and currentIndex 2, the choices are [0, 1, 3], and nextInt(3) returning 2 selects
     * index 3.
     */
    public void playRandomEssay() {
        playbackController.resetState();
        if (this.library.count() < 1) {
            Toast.makeText(getApplicationContext(),
                    "Your playlist is empty", Toast.LENGTH_SHORT).show();
            playbackController.resetState();
            return;
        }

        if (this.library.count() == 1) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            playbackController.resetState();
            return;
        }

        ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < library.count(); i++) {
            if (i != currentIndex) indices.add(i);
        }

        int random = indices.get(this.random.nextInt(indices.size()));
        this.essay = (Essay) library.getItems().get(random);
        currentIndex = random;

        mediaPlayer.stop();
        mediaPlayer.reset();
        prepareMediaPlayer();
        updateMediaMetadata();
        showNotification(PlayState.PLAYING);
    }

    /**
     * Stores the activity as the ActivityCallback that receives no-network and playback-error
     * reports.
     */
    public void setActivityCallback(PlaylistListeningActivity playlistListeningActivity) {
        this.activityCallback = playlistListeningActivity;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public void setPlaybackController(PlaybackController playbackControllerCallback) {
        this.playbackController = playbackControllerCallback;
    }

    /**
     * Cancels id 101, the id showNotification posts under, and then every other notification of
     * the app.
     */
    public void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(101);
        notificationManager.cancelAll();
    }

    /**
     * Sets the mode directly, unlike cycleRepeatMode, and informs both the callback and the
     * controller.
     */
    public void setRepeatMode(int singleRepeat) {
        repeatMode = singleRepeat;
        callback.onRepeatModeChanged(singleRepeat);
        playbackController.setRepeatState(repeatMode);
    }

    /**
     * Moves forward and wraps around: with 3 essays, index 2 becomes 0. With one essay or none, it
     * only shows a toast and the player keeps its state.
     */
    public void playNext() {
        playbackController.resetState();

        if (library.count() <= 1) {
            Toast.makeText(getApplicationContext(), "There is only one essay in your library :)",
                    Toast.LENGTH_LONG).show();
            return;
        }


        if (currentIndex < library.count() - 1) currentIndex++;
        else if (currentIndex == library.count() - 1) {
            currentIndex = 0;
        }

        essay = library.getItem(currentIndex);
        // The image loads asynchronously; albumArtTarget refreshes the metadata and notification
        // once it arrives.
        Picasso.get().load(essay.getType()).into(albumArtTarget);

        mediaPlayer.stop();
        mediaPlayer.reset();
        prepareMediaPlayer();
        updateMediaMetadata();
        showNotification(PlayState.PLAYING);
    }

    /**
     * Moves backward and wraps around: with 3 essays, index 0 becomes 2. Repeat mode 2 also
     * reaches this method when an essay completes.
     */
    public void playPrevious() {
        playbackController.resetState();

        if (library.count() <= 1) {
            Toast.makeText(getApplicationContext(), "There is only one essay in your library :)",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (currentIndex > 0) currentIndex--;
        else if (currentIndex <= 0) {
            currentIndex = library.count() - 1;
        }
        essay = library.getItem(currentIndex);
        Picasso.get().load(essay.getType()).into(albumArtTarget);

        mediaPlayer.stop();
        playbackController.attachPlayer(mediaPlayer);
        mediaPlayer.reset();
        prepareMediaPlayer();
        updateMediaMetadata();
        showNotification(PlayState.PLAYING);
    }

    public void toggleRepeat() {
        if (repeat) repeat = false;
        else repeat = true;
    }

    /**
     * Removing pending posts before posting keeps only one tick scheduled, even when both
     * onPrepared and the runnable call this. The delay is 1000 / speed, truncated to whole
     * milliseconds (1.5 gives 666 ms), so a tick covers about one second of audio.
     */
    public void updateProgress() {
        callback.onProgressTick(essay, mediaPlayer, repeatMode);
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, (long) (1000.0f / playbackSpeed));
    }

    /**
     * A tap in the playlist switches to that essay at once.
     */
    @Override
    public void onEssayClick(Essay essay) {
        playEssay(essay);
    }

    /**
     * Posts notification 101 with previous, play/pause, next and stop buttons, and its content
     * opens PlaylistListeningActivity. PLAYING gives a pause icon with the pause intent, PAUSED
     * gives a play icon with the play intent, and any other state gives a pause icon with no
     * intent. The compact view shows the first three actions: previous, play/pause and next.
     */
    public void showNotification(PlayState playbackState) {
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                    new Intent(this, PlaylistListeningActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PendingIntent playPauseAction = null;


            int playPauseActionInt = android.R.drawable.ic_media_pause;


            if (playbackState == PlayState.PLAYING) {
                playPauseAction = getActionPendingIntent(1);


            } else if (playbackState == PlayState.PAUSED) {
                playPauseActionInt = android.R.drawable.ic_media_play;
                playPauseAction = getActionPendingIntent(0);
            }


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder
                    (getApplicationContext(), "channel_1");

            // Not ongoing, so the user can dismiss it while playback continues.
            notificationBuilder
                    .setOngoing(false)
                    .setStyle(new MediaStyle()
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowActionsInCompactView(0, 1, 2)
                    )
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setLargeIcon(albumArt)
                    .setSmallIcon(R.drawable.ic_goldencrownonly_1)
                    .setContentText(essay.getAuthor())
                    .setContentTitle(essay.getTitle())
                    .setContentIntent(pendingIntent)
                    .addAction(android.R.drawable.ic_media_previous, "previous",
                            getActionPendingIntent(3))
                    .addAction(playPauseActionInt, "pause", playPauseAction)
                    .addAction(android.R.drawable.ic_media_next, "next", getActionPendingIntent(2))
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "stop",
                            getActionPendingIntent(4));

            // Display the notification
            NotificationManager notifManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.notify(101, notificationBuilder.build());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps 0 to 1 to 2 to 3 and back to 0, updating the controller and then the callback at each
     * step. Case 3 runs on into default, which also sets 0. A value outside 0 to 3 is reset to 0
     * without any notification.
     */
    public void cycleRepeatMode() {
        switch (repeatMode) {
            case 0:
                repeatMode = 1;
                playbackController.setRepeatState(1);
                callback.onRepeatModeChanged(repeatMode);
                break;
            case 1:
                repeatMode = 2;
                playbackController.setRepeatState(2);
                callback.onRepeatModeChanged(repeatMode);
                break;
            case 2:
                repeatMode = 3;
                playbackController.setRepeatState(3);
                callback.onRepeatModeChanged(repeatMode);
                break;
            case 3:
                repeatMode = 0;
                playbackController.setRepeatState(0);
                callback.onRepeatModeChanged(repeatMode);
            default:
                repeatMode = 0;
        }
    }

    /**
     * Reads the current speed from the player and adds 0.25 until it reaches 2.5, then wraps to
     * 0.5: starting at 2.25 gives 2.5, and 2.5 gives 0.5. The stored value also sets the tick
     * delay and carries over to new players through startPlayer.
     */
    public void togglePlaybackSpeed() {
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        playbackSpeed = params.getSpeed();
        if (playbackSpeed < 2.5f) {
            playbackSpeed += 0.25f;
        } else playbackSpeed = 0.5f;
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
        callback.onSpeedChanged(playbackSpeed);
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        // Invoked when the audio focus of the system is updated.
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    // With no player, a new one is prepared and starts itself in onPrepared;
                    // otherwise a paused player resumes.
                    if (null == mediaPlayer) prepareMediaPlayer();
                    else if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                    // Full volume undoes the ducking applied on transient loss.
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    showNotification(PlayState.PLAYING);
                } catch (Exception e) {
                    Log.e("IllegalStateException", "Caught" + e.getMessage());
                }
                break;
            // Permanent and transient losses are handled alike: the player pauses, the
            // notification shows PAUSED, and only a later focus gain resumes.
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    // Lost focus: pause playback
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                    showNotification(PlayState.PAUSED);
                } catch (Exception e) {
                    Log.e("IllegalStateException", "Caught" + e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    showNotification(PlayState.PAUSED);
                } catch (Exception e) {
                    Log.e("IllegalStateException", "Caught" + e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing, at an attenuated level
                try {
                    // Lowers the volume only while playing; AUDIOFOCUS_GAIN restores it.
                    if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                } catch (Exception e) {
                    Log.e("IllegalStateException", "Caught" + e.getMessage());
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the LocalBinder so in-process clients can reach this instance.
        return binder;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        // Forwards the buffered percentage that the player reports while streaming.
        callback.onBufferProgress(mediaPlayer, i);
    }

    /**
     * Called both by the player at the end of the file and by progressUpdater at the stated
     * length. In mode 1, togglePlayPause finds the player stopped with playbackEnded set, so it
     * rewinds and starts the same essay again. Values outside 0 to 3 leave just the PAUSED
     * notification.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playbackEnded = true;
        showNotification(PlayState.PAUSED);
        playbackController.attachPlayer(mediaPlayer);
        switch (repeatMode) {
            case 0:
                mediaPlayer.pause();
                break;
            case 1:
                togglePlayPause();
                break;
            case 2:
                playPrevious();
                break;
            case 3:
                playRandomEssay();
                break;
        }
    }

    @Override
    public void onCreate() {
        // Both registrations happen once per service instance and are undone in onDestroy.
        registerPhoneListener();
        registerNoisyReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop can throw when the player was never prepared; the inner catch lets release still
        // run. An IllegalStateException in any later step skips the remaining steps of this block,
        // but the tick removal and session release below still run.
        try {
            if (null != mediaPlayer) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Log.e("IS", "Caught");
                }
                mediaPlayer.release();
            }
            releaseAudioFocus();
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            cancelNotification();
            handler.removeCallbacks(progressUpdater);
            unregisterReceiver(becomingNoisyReceiver);
        } catch (IllegalStateException e) {
            Log.e("IS", "Caught");
        }

        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts audio, hands the player to the controller, resets its progress, refreshes the UI,
        // begins the tick loop and gives the callback this service as the seek bar listener. Any
        // failure is reported through onPlaybackError.
        try {
            startPlayer();
            playbackController.attachPlayer(mediaPlayer);
            playbackController.resetProgress();
            playbackController.refreshUi();
            updateProgress();
            callback.onSeekBarAttached(this);
        } catch (Exception e) {
            e.printStackTrace();
            activityCallback.onPlaybackError();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags seek. Progress is read as a percentage: with a 200,000 ms file and i =
        // 25, 200000 / 100 * 25 = 50,000 ms. Dividing first drops up to 99 ms.
        if (b) try {
            mediaPlayer.seekTo(mediaPlayer.getDuration() / 100 * i);
            // A drag on a paused player also starts it.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                showNotification(PlayState.PLAYING);
            }
        } catch (NullPointerException e) {
            Log.e("Null", "Null caught");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A start with no action expects Essay and Library extras. An essay that is already
            // set is kept, while the library is replaced on each such start.
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Action intents from the notification carry no extras and keep the current essay,
            // library and index.
            if (intent.getAction() == null) {
                if (essay == null) {
                    essay = (Essay) intent.getExtras().getSerializable("Essay");
                }
                library = (FilteredItemList) intent.getExtras().getSerializable("Library");

                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
                // With mobile and Wi-Fi both disconnected, the library is switched to its filtered
                // view and its first item becomes the essay.
                if (mobile == NetworkInfo.State.DISCONNECTED
                        && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                        == NetworkInfo.State.DISCONNECTED) {
                    library.setFiltered(true);
                    essay = library.getItem(0);
                }
                currentIndex = library.indexOfItem(essay);

                Picasso.get().load(essay.getType()).into(albumArtTarget);
            }

        } catch (Exception e) {
            // stopSelf does not end this method, so focus, session and player setup below still
            // run.
            Log.e("OnStartCom", e.toString());
            stopSelf();
        }

        if (!requestAudioFocus3()) stopSelf();

        // Only the first start builds the session and player and posts the notification; later
        // intents go straight to handleIntentAction.
        if (localBroadcastManager == null) {
            try {
                initMediaSession();
                prepareMediaPlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
            showNotification(PlayState.PLAYING);
        }

        handleIntentAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Clears only notification 101 when the app's task is removed; the player and service are not
     * stopped here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(this);
        }
        notificationManager.cancel(101);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Every notification is cleared once clients unbind.
        cancelNotification();
        return super.onUnbind(intent);
    }

    /**
     * Rewinds to 0 and starts the player if it was paused. Exceptions, such as there being no
     * player yet, are ignored.
     */
    public void restartPlayback() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Implemented by the listening activity: onNoNetwork comes from togglePlayPause and playEssay,
     * and onPlaybackError comes from the stop action and failed preparation.
     */
    public interface ActivityCallback {
        void onNoNetwork();

        void onPlaybackError();
    }

    /**
     * Events for the bound UI: ticks, buffering, repeat and speed changes, and the seek bar
     * listener to attach.
     */
    public interface PlaybackCallback {
        void onBufferProgress(MediaPlayer mediaPlayer, int i);

        void onEssayUpdated(MediaPlayer mediaPlayer, Essay essay);

        void onRepeatModeChanged(int repeatMode);

        void onEssayLoaded(MediaPlayer mediaPlayer, Essay essay);

        void onSeekBarAttached(SeekBar.OnSeekBarChangeListener listener);

        void onSpeedChanged(float speed);

        void onProgressTick(Essay essay, MediaPlayer mediaPlayer, int repeatMode);
    }

    /**
     * Track changes call resetState before the player is rebuilt, and state changes call
     * attachPlayer with the current instance.
     */
    public interface PlaybackController {
        void setRepeatState(int singleRepeat);

        void resetProgress();

        void refreshUi();

        void resetState();

        void attachPlayer(MediaPlayer mediaPlayer);
    }

    /**
     * In-process clients cast the binder they receive to this class and call getService to reach
     * the service directly.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}
