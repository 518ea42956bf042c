/*
 * Plays essay audio in a service that clients both start and bind, and mirrors playback in a media
 * session and a media-style notification. A plain start reads the essay and its FilteredItemList
 * from the intent extras, sets up the session and player once, and posts the notification. Later
 * starts carry notification actions, which handleIntentAction routes to the session controls or
 * the skip methods. playEssay, playRandom, skipToNext and skipToPrevious each swap currentEssay,
 * stop and reset the one shared MediaPlayer, prepare it again, and refresh the metadata and the
 * notification. Phone calls, headphone unplugging and audio focus changes pause, resume or stop
 * that same player, and clients reach this instance through LocalBinder.
 */
package com.brivilix.essayking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.essay.Essay;
import app.essay.FilteredItemList;
import app.essay.PlayState;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Background service that plays essay audio.
 */
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, PlaylistAdapter.PlayListener {
    // Network
    private ConnectivityManager connectivityManager;

    // Notificaton
    private NotificationManagerCompat notificationManager;


    /**
     * Notified when the notification's stop action stops playback or when audio focus is lost for
     * good; neither call site checks for null, so a bound client must set it before either can
     * happen.
     */
    public StopListener stopListener;
    public void setStopListener(StopListener stopListener){
        this.stopListener = stopListener;
    }

    public interface StopListener{
        void onPlaybackStopped();
    }

    // Media session
    private MediaSessionCompat mediaSession;
    /**
     * Controls taken from mediaSession; sending play and pause through them reaches the session
     * callback in initMediaSession, so the player and the notification change together.
     */
    private MediaControllerCompat.TransportControls transportControls;
    /**
     * Non-null once initMediaSession has run; onStartCommand and initMediaSession test it so the
     * session and the first preparePlayer happen only on the first start.
     */
    private androidx.media.MediaSessionManager sessionManager;

    // Phone calls and audio focus
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    private AudioManager audioManager;

    /**
     * The playlist that the skip and random methods walk by index; it is replaced whenever a plain
     * start intent arrives.
     */
    private FilteredItemList library;
    private int essayIndex;    // The index of the currentEssay in parent library
    private Random random = new Random();
    // Current state of playback
    private int PLAYBACK_STATE = 0;
    // Bitmap of currentEssay's Album Art
    private Bitmap albumArt;

    /**
     * Every essay change loads art into this one target. On success it stores the bitmap and
     * rebuilds the metadata and the notification; a failure leaves albumArt holding the previous
     * essay's bitmap.
     */
    private Target albumArtTarget = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            albumArt = bitmap;
            if (currentEssay != null) {
                updateMediaMetadata();
            }
            // Always posts the PLAYING notification, whatever the player is doing when the image
            // arrives.
            updateNotification(PlayState.PLAYING);
        }
    };


    /**
     * One player is reused for every essay: each track change stops and resets it and then
     * prepares it again instead of creating a new one.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Essay currentEssay;
    /**
     * Set only when a call pauses playback that was running, so the end of the call resumes only
     * what the call interrupted.
     */
    private boolean pausedByCall = false;


    /**
     * @return MediaPlayer object that the service has set up
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * @return Essay that the service has set up
     */
    public Essay getCurrentEssay() {
        return currentEssay;
    }
    // Binding
    // Binder given to clients
    public final IBinder binder = new LocalBinder();

    /**
     * Bound clients get the LocalBinder and through it call the public methods of this instance
     * directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Runs once per service instance, so the call listener and the noisy receiver are
        // registered once even though onStartCommand runs for every intent.
        try {
            registerPhoneStateListener();
            registerNoisyReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Action intents from the notification carry no extras and keep the current essay.
            if (intent.getAction() == null) {
                // A plain start must carry both extras; a missing extra throws here, and the catch
                // calls stopSelf while the rest of the method still runs.
                currentEssay = (Essay) intent.getExtras().getSerializable("Essay");
                library = (FilteredItemList) intent.getExtras().getSerializable("Library");
                // Recomputed from the library so the next skip moves relative to this essay.
                essayIndex = library.indexOfItem(currentEssay);
                Picasso.get().load(currentEssay.getType()).into(albumArtTarget);
            }
        } catch (Exception e) {
            stopSelf();
        }

        // Focus is requested on every start, including notification taps, and this service is
        // passed as the listener that receives later focus changes.
        if (!requestAudioFocus2()) {
            // Audio focus was not granted
            stopSelf();
        }
        // First start: set up the media session and the player
        if (sessionManager == null) {
            try {
                initMediaSession();
                preparePlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
            // Posts the first notification right after the asynchronous prepare has been started.
            updateNotification(PlayState.PLAYING);
        }
        // Runs for every start: a plain start has no action and returns at once, while a
        // notification tap becomes a playback command.
        handleIntentAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removes the notification and stops listening for headphone unplugging when the last
        // client unbinds.
        try {
            cancelNotification();
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onUnbind(intent);
    }

    /**
     * Cancel the notification and release the mediaPlayer and release audio focus
     */
    @Override
    public void onDestroy() {
        try {
            if (mediaPlayer != null) {
                try {
                    // stop throws if the player was never prepared; catching it here lets release
                    // still run.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
            }
            abandonAudioFocus2();
            if (phoneStateListener != null) {
                // Stops the call listener registered in onCreate so the system stops calling into
                // a destroyed service.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            cancelNotification();
            if (mediaSession != null) mediaSession.release();
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            Log.e("IS", "Caught" + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Only removes the notification with id 101 when the app's task is swiped away; the player and
     * the service are left running.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(this);
        }
        notificationManager.cancel(101);
    }

    /**
     * Define action to be taken when getting phone calls.
     */
    private void registerPhoneStateListener() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and an answered call share one branch, so playback pauses as soon as a
                // call rings and stays paused while the call lasts.
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        try {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                pausedByCall = true;
                            }
                        } catch (Exception e) {

                        }
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:
                        try {
                            if (mediaPlayer != null) {
                                if (pausedByCall) {
                                    pausedByCall = false;
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        };

        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Matches, ignoring case, the action strings set in createActionIntent. Play and pause go
     * through the session controls, next and previous call the skip methods directly, and stop
     * acts only while audio is playing.
     */
    private void handleIntentAction(Intent playbackAction) {
        if (playbackAction == null || playbackAction.getAction() == null)
            return;

        String actionString = playbackAction.getAction();
        if (actionString.equalsIgnoreCase("com.example.player.essayoutloud.ACTION_PLAY")) {
            transportControls.play();
        } else if (actionString.equalsIgnoreCase("com.example.player.essayoutloud.ACTION_PAUSE")) {
            transportControls.pause();
        } else if (actionString.equalsIgnoreCase("com.example.player.essayoutloud.ACTION_NEXT")) {
            skipToNext();
        } else if (actionString.equalsIgnoreCase("com.example.player.essayoutloud.ACTION_PREVIOUS")) {
            skipToPrevious();
        } else if (actionString.equalsIgnoreCase("com.example.player.essayoutloud.ACTION_STOP")) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    cancelNotification();
                    stopListener.onPlaybackStopped();
                }
            }
        }
    }

    /**
     * Sets the data source for currentEssay and starts an asynchronous prepare, so the player must
     * be idle, either new or just reset. When getCount() is 0, getDate() is given to
     * setDataSource; otherwise the file named by getTitle() is opened from app-private storage.
     */
    private void preparePlayer() {
        try {
            if (currentEssay.getCount() == 0) {
                mediaPlayer.setDataSource(currentEssay.getDate());
            } else {
                // Essay is stored in internal storage
                FileInputStream fileInputStream = getApplicationContext().openFileInput(currentEssay.getTitle());
                mediaPlayer.setDataSource(fileInputStream.getFD());
                // setDataSource keeps its own reference to the descriptor, so the stream can be
                // closed as soon as it returns.
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even if setting the source failed; that failure then shows up here as a caught
            // exception.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.i("EssayKing error", e.toString() + "");
        }
    }

    /**
     * Creates the session once and sets its metadata and callback. Notification actions reach
     * onPlay and onPause through transportControls, and skips from other session controllers
     * arrive here too.
     */
    private void initMediaSession() throws RemoteException {
        if(sessionManager != null){
            return;
        }

        sessionManager = androidx.media.MediaSessionManager.getSessionManager(this);

        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        // The session's own controller is kept so that notification intents can drive the same
        // callback below.
        transportControls = mediaSession.getController().getTransportControls();

        // Indicate that the MediaSession handles transport controls, callbacks through MediaSession Callback
        mediaSession.setActive(true);
        mediaSession.setFlags(2);
        // Set the metaData that the lock screen will use
        updateMediaMetadata();
        // Attach a new Media SessionCallback
        mediaSession.setCallback(new MediaSessionCompat.Callback(){
            @Override
            public void onPlay() {
                super.onPlay();
                try {
                    mediaPlayer.start();
                    updateNotification(PlayState.PLAYING);
                } catch (IllegalStateException i) {
                    i.printStackTrace();
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                try {
                    mediaPlayer.pause();
                    updateNotification(PlayState.PAUSED);
                } catch (IllegalStateException i) {
                    i.printStackTrace();
                }
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                skipToPrevious();
                // The skip methods already refresh the metadata and the notification, so these
                // calls do the same work a second time.
                updateMediaMetadata();
                updateNotification(PlayState.PLAYING);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                skipToNext();
                updateMediaMetadata();
                updateNotification(PlayState.PLAYING);
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
            }

            // A session stop removes the notification and stops the service, and onDestroy then
            // releases the player and the session.
            @Override
            public void onStop() {
                super.onStop();
                cancelNotification();
                stopSelf();
            }
        });
    }

    /**
     * Publishes the current essay's art and text to the session for the lock screen and media
     * controls. If anything throws, for example when currentEssay is null, it falls back to the
     * bundled sample image and placeholder text so the session still has metadata.
     */
    private void updateMediaMetadata() {
        try {
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentEssay.getTag())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentEssay.getNote())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentEssay.getTitle())
                    .build()
            );
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap sample = BitmapFactory.decodeResource(getResources(), R.drawable.sample);
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, sample)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Artist")
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Album")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Title")
                    .build()
            );
        }
    }

    /**
     * Builds the service intent for a notification button: 0 play, 1 pause, 2 next, 3 previous, 4
     * stop, and any other value returns null. The type also serves as the request code, so each
     * action gets its own PendingIntent instead of overwriting another.
     */
    private PendingIntent createActionIntent(int type) {
        Intent intent = new Intent(getApplicationContext(), MediaPlayerService.class);
        switch (type) {
            case 0:
                intent.setAction("com.example.player.essayoutloud.ACTION_PLAY");
                return PendingIntent.getService(this, type, intent, PendingIntent.FLAG_IMMUTABLE);
            case 1:
                intent.setAction("com.example.player.essayoutloud.ACTION_PAUSE");
                return PendingIntent.getService(this, type, intent, PendingIntent.FLAG_IMMUTABLE);
            case 2:
                intent.setAction("com.example.player.essayoutloud.ACTION_NEXT");
                return PendingIntent.getService(this, type, intent, PendingIntent.FLAG_IMMUTABLE);
            case 3:
                intent.setAction("com.example.player.essayoutloud.ACTION_PREVIOUS");
                return PendingIntent.getService(this, type, intent, PendingIntent.FLAG_IMMUTABLE);
            case 4:
                intent.setAction("com.example.player.essayoutloud.ACTION_STOP");
                return PendingIntent.getService(this, type, intent, PendingIntent.FLAG_IMMUTABLE);
            default:
                break;
        }
        return null;
    }

    private BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Registers noisyReceiver for the system broadcast sent when audio output is about to switch
     * to the device speaker, such as when headphones are unplugged.
     */
    private void registerNoisyReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(noisyReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses playback and shows the paused notification when headphones are unplugged, instead of
     * letting audio carry on from the speaker.
     */
    public BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause audio on ACTION_AUDIO_BECOMING_NOISY
            try {
                mediaPlayer.pause();
                updateNotification(PlayState.PAUSED);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for lasting music focus and reports whether it was granted; later changes reach
     * onAudioFocusChange.
     */
    private boolean requestAudioFocus2() {

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        //Hold on to reference of audio focus
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Gives up the focus requested above, and reports whether the system accepted that.
     */
    private boolean abandonAudioFocus2() {

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this));
    }


    /**
     * Plays a chosen essay. The listener is told before anything changes, and any exception,
     * including one from that listener, silently cancels the rest of the steps.
     */
    public void playEssay(Essay essay) {
        try {
            trackChangeListener.onTrackChange();
            currentEssay = essay;
            Picasso.get().load(currentEssay.getType()).into(albumArtTarget);
            essayIndex = library.indexOfItem(essay);    // Keep essayIndex up to date.
            // Stop followed by reset returns the player to idle, the only state in which
            // preparePlayer can set a new source.
            mediaPlayer.stop();
            mediaPlayer.reset();
            preparePlayer();
            updateMediaMetadata();
            updateNotification(PlayState.PLAYING);
        } catch (Exception e) {
        }
    }

    /**
     * Picks a random essay other than the current one. For example, with 4 essays and essayIndex 2
     * the candidates are [0, 1, 3]; if nextInt(3) returns 2, index 3 plays. An empty library shows
     * a toast, and a library of one just restarts the current essay.
     */
    public void playRandom() {
        try {
            trackChangeListener.onTrackChange();
            if (library.count() < 1)
            {
                Toast.makeText(getApplicationContext(), "Your playlist is empty", Toast.LENGTH_SHORT).show();
                return;
            }

            // If only have one essay in library, just restart it
            if (library.count() == 1) {
                // With one essay there is no other to choose, and the candidate list would be
                // empty, so nextInt would throw.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                return;
            }

            // Create a list of indexes of the other essays
            // Then choose a random index from that list
            // and set the current essay to this random one
            ArrayList<Integer> tempInt = new ArrayList<>();
            for (int i = 0; i < library.count(); i++) {
                if (i != essayIndex) {
                    tempInt.add(i);
                }
            }
            int temp = tempInt.get(random.nextInt(tempInt.size()));

            // Both the essay and essayIndex are updated so that later skips move from the randomly
            // chosen position.
            currentEssay = (Essay) library.getItems().get(temp);
            essayIndex = temp;
            Picasso.get().load(currentEssay.getType()).into(albumArtTarget);

            mediaPlayer.stop();
            mediaPlayer.reset();
            preparePlayer();
            updateMediaMetadata();
            updateNotification(PlayState.PLAYING);
        } catch (IllegalStateException i) {
            i.printStackTrace();
        }
    }

    @Override
    public void onPlay(Essay essay) {
        playEssay(essay);
    }

    /**
     * Create a new media notification for the given play state
     *
     * @param playState State of playerService
     */
    public void updateNotification(PlayState playState) {
        try {
            Intent intent = new Intent(this, ActivitySwipeEssay.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pendingIntent = PendingIntent.getActivity(MediaPlayerService.this, 1, intent, flags);
            PendingIntent playPauseAction = null;
            int resId = android.R.drawable.ic_media_pause;

            if (playState == PlayState.PLAYING) {
                playPauseAction = createActionIntent(1);
            } else if (playState == PlayState.PAUSED) {
                playPauseAction = createActionIntent(0);
                resId = android.R.drawable.ic_media_play;
            }


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel_1");

            // Compact view indices 0, 1 and 2 refer to the first three actions added below:
            // previous, play/pause and next. Stop appears only in the expanded view.
            notificationBuilder.setShowWhen(false)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowActionsInCompactView(0,1,2))
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setLargeIcon(albumArt)
                    .setSmallIcon(R.drawable.ic_goldencrownonly_1)
                    .setContentText(currentEssay.getDescription())
                    .setContentTitle(currentEssay.getTitle())
                    .setContentIntent(pendingIntent)
                    .addAction(android.R.drawable.ic_media_previous, "previous", createActionIntent(3))
                    .addAction(resId, "pause", playPauseAction)
                    .addAction(android.R.drawable.ic_media_next, "next", createActionIntent(2))
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "stop", createActionIntent(4));

            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 101 is the same id that cancelNotification and onTaskRemoved remove.
            notificationManager.notify(101, notification);
        } catch (Exception e) {

        }
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the deleted intent due to issues in notifications
        notificationManager.cancel(101);
        // Cancels all notifications posed by our notification to avoid double
        // Due to service lifecycle methods
        notificationManager.cancelAll();
    }

    /**
     * Stores the value as given, with no range check; cyclePlaybackState turns any value outside 0
     * to 3 back into 0.
     */
    public void setPlaybackState(int state) {
        PLAYBACK_STATE = state;
    }

    /**
     * Steps 0 to 1, 1 to 2, 2 to 3, and 3 back to 0; any other value also becomes 0.
     */
    public void cyclePlaybackState() {
        switch (PLAYBACK_STATE) {
            case 0:
                PLAYBACK_STATE = 1;
                break;
            case 1:
                PLAYBACK_STATE = 2;
                break;
            case 2:
                PLAYBACK_STATE = 3;
                break;
            case 3:
                PLAYBACK_STATE = 0;
            default:
                PLAYBACK_STATE = 0;
        }
    }

    public int getPlaybackState() {
        return PLAYBACK_STATE;
    }

    // ListeningFragment calls this service under the names PlayerService uses.
    public int getRepeatMode() {
        return getPlaybackState();
    }

    public void setRepeatMode(int state) {
        setPlaybackState(state);
    }

    public MediaPlayer getPlayer() {
        return getMediaPlayer();
    }

    /**
     * Only redraws the notification for the given state; the player itself is not started or
     * paused.
     */
    public void setPlayState(PlayState playState) {
        updateNotification(playState);
    }

    public void playNextInOrder() {
        skipToNext();
    }

    /**
     * Chooses a random other essay rather than the next one in order.
     */
    public void autoplayNext() {
        playRandom();
    }

    public FilteredItemList getLibrary()
    {
        return library;
    }
    /**
     * Moves forward and wraps from the last index to the first. With 5 essays, index 2 becomes 3
     * and index 4 becomes 0. A library of one or none shows a toast and leaves playback alone.
     */
    public void skipToNext() {
        try {
            if (library.count() <= 1) {
                Toast toast = Toast.makeText(getApplicationContext(), "There is only one essay in your library :)", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else {
                if (essayIndex < library.count() - 1) {
                    essayIndex++;
                } else if (essayIndex == library.count() - 1){
                    essayIndex = 0;
                }
            }
            // Unlike the other track-changing methods, this one checks the listener for null, so
            // skipping still works before a client sets it.
            if (trackChangeListener != null) trackChangeListener.onTrackChange();
            currentEssay = library.getItem(essayIndex);
            Picasso.get().load(currentEssay.getType()).into(albumArtTarget);
            // Reset mediaPlayer to default state
            mediaPlayer.stop();
            mediaPlayer.reset();
            preparePlayer();
            updateMediaMetadata();
            updateNotification(PlayState.PLAYING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back and wraps from the first index to the last: with 5 essays, index 0 becomes 4.
     * Only IllegalStateException is caught here, so other exceptions reach the caller.
     */
    public void skipToPrevious() {
        try {
            trackChangeListener.onTrackChange();
            if (library.count() <= 1) {
                Toast toast = Toast.makeText(getApplicationContext(), "There is only one essay in your library :)", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else {
                if (essayIndex > 0) {
                    essayIndex--;
                } else if (essayIndex <= 0) {
                    essayIndex = library.count() - 1;
                }
            }
            currentEssay = library.getItem(essayIndex);
            Picasso.get().load(currentEssay.getType()).into(albumArtTarget);
            // Reset mediaPlayer to default state
            mediaPlayer.stop();
            mediaPlayer.reset();
            preparePlayer();
            updateMediaMetadata();
            updateNotification(PlayState.PLAYING);
        } catch (IllegalStateException i) {
            i.printStackTrace();
        }
    }


    /**
     * Gaining focus starts the player if it is stopped and restores full volume after ducking. A
     * lasting loss stops and releases the player and tells the stop listener. A short loss pauses,
     * and a duckable loss drops the volume to 0.1.
     */
    @Override
    public void onAudioFocusChange(int focus) {
        switch (focus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    if (mediaPlayer == null) preparePlayer();
                    else if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    updateNotification(PlayState.PLAYING);
                } catch (IllegalStateException i) {
                    Log.e("IllegalStateException", "Caught");
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    // After release the player cannot be used again, yet the field still points to
                    // it, so later calls on it throw IllegalStateException.
                    mediaPlayer.release();
                    cancelNotification();
                    stopListener.onPlaybackStopped();
                }catch (IllegalStateException i) {
                    Log.e("IllegalStateException", "Caught");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                    updateNotification(PlayState.PAUSED);
                }catch (IllegalStateException i) {
                    Log.e("IllegalStateException", "Caught");
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                } catch (IllegalStateException i) {
                    Log.e("IllegalStateException", "Caught");
                }
                break;

        }
    }

    /**
     * Hands bound clients this exact service object, which only works because clients run in the
     * same process.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            //Return this instance so clients can call public methods
            return MediaPlayerService.this;
        }
    }



    /**
     * Told before each track change in playEssay, playRandom, skipToNext and skipToPrevious; only
     * skipToNext tolerates it being unset.
     */
    private TrackChangeListener trackChangeListener;

    /**
     * Set the listener that is notified when the service changes the playing essay.
     *
     * @param trackChangeListener listener to notify
     */
    public void setTrackChangeListener(MediaPlaylistFragment trackChangeListener) {
        // Takes a MediaPlaylistFragment and stores it in a TrackChangeListener field, which
        // compiles only because that fragment implements the interface.
        this.trackChangeListener = trackChangeListener;
    }

    /**
     * Notified when the service changes the playing essay.
     */
    public interface TrackChangeListener {
        void onTrackChange();
    }
}
