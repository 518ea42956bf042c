/*
 * Hosts one essay in two swipeable pagers. The reading pager holds a reading fragment and an extra
 * reading fragment. The listening pager holds a player fragment and a playlist fragment, with dot
 * tabs. The essay arrives in the launching intent and is shared with the fragments through one
 * argument bundle. Each emission of the view model's latest list binds MediaPlayerService, and the
 * connection callback registers this activity and the playlist fragment as listeners. Back, the
 * sleep timer and the nested tasks all end in saving the playback percentage to Firestore,
 * stopping the service and finishing, while DownloadEssayTask stores audio in private app storage
 * and reports progress through notifications 1 and 2.
 */
package com.brivilix.essayking;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import app.essay.Essay;
import app.essay.FilteredItemList;
import app.essay.PageTransformer;
import app.essay.PairPagerAdapter;
import app.essay.TwoTabPagerAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Activity cho ph√©p vu·ªët gi·ªØa c√°c essay
public class ActivitySwipeEssay extends AppCompatActivity implements MediaPlayerService.StopListener, PlaylistAdapter.DownloadListener {

    /**
     * Built with readFragment and readExtraFragment in that order, so page 1 is the extra reading
     * view that back and openDirectly switch to.
     */
    private ViewPager readPager;
    private TwoTabPagerAdapter readPagerAdapter;
    /**
     * Public because DownloadEssayTask reaches it through its activity reference to call
     * deletePost after a successful download.
     */
    public EssayViewModel viewModel;
    /**
     * Its visibility decides what back does: while visible, back only hides it and its controls;
     * once gone, back runs ExitTask.
     */
    private ViewPager listenPager;
    private ImageButton backButton;
    private ImageButton timerButton;
    private PairPagerAdapter listenPagerAdapter;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Read once when the activity is constructed; getCurrentUser returns null when nobody is
     * signed in, and the later getUid calls then throw inside the surrounding try blocks.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Reassigned on every notification call, so it never needs setup in onCreate.
     */
    private androidx.core.app.NotificationManagerCompat notificationManager;

    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Each fragment is created once per activity instance and handed both to the pager adapters
     * and to the getters the nested tasks use.
     */
    private Fragment readFragment = new EssayFragment();
    private Fragment readExtraFragment = new EssayReadingFragment();
    /**
     * ExitTask and RestartTask cast this to ListeningFragment to reach its MediaPlayer, so the
     * type must stay ListeningFragment.
     */
    private Fragment listenFragment = new ListeningFragment();
    /**
     * Cast to MediaPlaylistFragment both for the service's track-change listener and for
     * refreshing the playlist after a download.
     */
    private Fragment listenExtraFragment = new MediaPlaylistFragment();

    /**
     * Null until the first view model emission builds it; onDestroy and the tasks pass it to
     * stopService.
     */
    private Intent serviceIntent;
    private MediaPlayerService mediaPlayerService;
    private FilteredItemList library;
    private Essay essay;
    /**
     * True only between onServiceConnected and a disconnect or unbind; getActiveService gates on
     * it, so a stale mediaPlayerService is never handed out.
     */
    private boolean serviceBound = false;
    /**
     * Created on the thread that constructs the activity, the main thread, so stopRunnable runs on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private TabLayout tabDots;

    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show,
     * so each loaded ad is shown at most once.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;


    private SharedPreferences preferences;
    /**
     * Only null-checked: any non-null extra makes the reading pager open on page 1.
     */
    private String openDirectly = null;
    /**
     * Forwarded to the fragments under the key "Percent" and saved across recreation under
     * "PercentPlaying".
     */
    private String percent = null;
    private String adMessage = "Ad Message";

    /**
     * Sleep-timer action: stops the bound service, if there is one, before finishing the activity.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActiveService() != null) {
                getActiveService().stopSelf();
            }
            finish();
        }
    };

    /**
     * Timer durations in milliseconds; for example 15*60*1000 = 900000 ms.
     */
    private final long timeout15Minutes = 15*60*1000;
    private final long timeout20Minutes = 20*60*1000;
    private final long timeout30Minutes = 30*60*1000;
    private final long timeout45Minutes = 45*60*1000;
    private final long timeout1Minute = 1*60*1000;

    /**
     * Removing any pending run first keeps a single countdown, so a second call restarts the
     * timer; scheduleAutoClose(timeout1Minute) closes the screen after 60000 ms.
     */
    public void scheduleAutoClose(long duration) {
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, duration);
    }

    @Override
    public void onPlaybackStopped() {
        finish();
    }

    @Override
    public void onDownload(Essay essay) {
        DownloadEssayTask dt = new DownloadEssayTask(ActivitySwipeEssay.this, essay);
        if (essay.getCount() == 0){
            dt.execute(essay.getDate());
            Toast.makeText(ActivitySwipeEssay.this, "Downloading the essay...", Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(ActivitySwipeEssay.this, "You've already download this audio", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            try {
                setResult(7);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadInterstitialAd(){
        // The load is asynchronous; the field is filled only when the callback fires, so
        // showInterstitialAd may find no ad yet.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new com.google.android.gms.ads.AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        onInterstitialLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                        Log.d("Interstitial Ad error", loadAdError.toString());
                        interstitialAd = null;
                    }

                    // Keeps the loaded ad and installs the full-screen callback that clears the
                    // field once the ad is dismissed or fails to show.
                    public void onInterstitialLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(adMessage, "Ad dismissed fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                Log.e(adMessage, "Ad failed to show fullscreen content.");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                Log.d(adMessage, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(adMessage, "Ad showed fullscreen content.");
                            }
                        });
                        Log.i("Ad Load Inter", "onAdLoaded");
                    }
                });
    }

    /**
     * Reads the Membership field of the user's Users document. Premium users see nothing.
     * Otherwise a loaded ad is shown and a per-activity counter is bumped, and with no ad loaded
     * the activity finishes. The read is asynchronous, so this method returns before any of that
     * runs.
     */
    private void showInterstitialAd(){
        Log.i("show intertir","");
        try {
            db.collection("Users").document(user.getUid()).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        String status = (String) task.getResult().get("Membership");
                        Log.i("Premium Status in Inter", status+"");
                        // Constant-first equals treats a missing Membership field, which yields a
                        // null status, as non-premium.
                        if ("Premium".equals(status)){
                            return;
                        }
                        else {
                            if (interstitialAd != null) {
                                // The ad is ready, show it
                                preferences = getPreferences(Context.MODE_PRIVATE);
                                int backClickNumber = preferences.getInt("BackClickNumber", 0);
                                Log.i("Back Click Number: ", "" + backClickNumber);
                                // n % 1 is 0 for every int; for example 3 % 1 = 0. The check
                                // therefore passes each time and the ad shows whenever one is
                                // loaded.
                                if (backClickNumber % 1 == 0) {
                                    ActivitySwipeEssay.this.interstitialAd.show(ActivitySwipeEssay.this);
                                }
                                backClickNumber++;
                                // apply writes the incremented counter in the background, so the
                                // next visit reads the new value.
                                preferences.edit().putInt("BackClickNumber", backClickNumber).apply();

                                return;
                            }
                            try {
                                // Reached only when no ad is loaded, so the screen closes without
                                // showing anything.
                                finish();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }
                }
            });
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        // N·∫øu listenPager ƒëang visible
        if (listenPager.getVisibility() == View.VISIBLE){
            readPager.setCurrentItem(1);
            // Hi·ªáu ·ª©ng ·∫´n d·∫ßn khi ·∫©n listenPager, tabDots, backButton, timerButton
            listenPager.animate().alpha(0f).setDuration(500);
            listenPager.setVisibility(View.GONE);
            tabDots.animate().alpha(0f).setDuration(500);
            tabDots.setVisibility(View.GONE);
            backButton.animate().alpha(0f).setDuration(500);
            backButton.setVisibility(View.GONE);
            timerButton.animate().alpha(0f).setDuration(500);
            timerButton.setVisibility(View.GONE);
        }
        // ExitTask b√™n d∆∞·ªõi
        else {
            // ExitTask saves the playback percentage, unbinds and stops the service, then shows
            // the ad and finishes in onPostExecute.
            new ExitTask(db, user, this, essay).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essayswipe);
        // Default result for the caller; onActivityResult replaces it with 7 when a child returns
        // 7.
        setResult(2, new Intent());
        // Load advertisement
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

            }
        });
        // Loading starts at once so an ad has time to be ready before the user leaves.
        loadInterstitialAd();


        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = new ViewModelProvider(ActivitySwipeEssay.this).get(EssayViewModel.class);

        if (getIntent() != null) {
            // The essay is read first, so if getExtras() returns null and the next line throws,
            // the essay is kept while openDirectly and percent stay null.
            try{
                essay = (Essay) getIntent().getSerializableExtra("Essay");
                openDirectly = (String) getIntent().getExtras().get("OpenDirectly");
                percent = (String) getIntent().getExtras().get("Percent");
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        // One bundle is shared by the three fragments that need the essay; the playlist fragment
        // gets no arguments here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Essay", essay);
        bundle.putString("Percent", percent);
        readFragment.setArguments(bundle);
        readExtraFragment.setArguments(bundle);
        listenFragment.setArguments(bundle);
        readPager = findViewById(R.id.pagerRead);
        readPagerAdapter = new TwoTabPagerAdapter(fragmentManager, readFragment, readExtraFragment);
        readPager.setAdapter(readPagerAdapter);
        // With only two pages, an offscreen limit of 1 keeps both fragments alive while swiping.
        readPager.setOffscreenPageLimit(1);
        readPager.setPageTransformer(true, new PageTransformer());
        readPager.setCurrentItem(0);
        // The first setCurrentItem(0) is overridden here when the caller asked to open directly on
        // page 1.
        if (openDirectly != null){
            readPager.setCurrentItem(1);
        }
        else {
            readPager.setCurrentItem(0);
        }

        listenPager = findViewById(R.id.pagerListen);
        listenPagerAdapter = new PairPagerAdapter(fragmentManager, listenFragment, listenExtraFragment);
        listenPager.setAdapter(listenPagerAdapter);
        listenPager.setOffscreenPageLimit(1);

        tabDots = findViewById(R.id.tabDots);
        backButton = findViewById(R.id.backbuttonTab);
        timerButton = findViewById(R.id.timerBtn);
        // The dots follow the listening pager's two pages; the true flag refreshes them when the
        // adapter changes.
        tabDots.setupWithViewPager(listenPager,true);

        // Each emission builds a new intent from the current essay field and binds again. If essay
        // is null, getDate throws, the error is logged and no service is bound.
        viewModel.getLatestLive().observe(ActivitySwipeEssay.this, new Observer<List>() {
            @Override
            public void onChanged(List essaysList) {
                try {
                    serviceIntent = new Intent(ActivitySwipeEssay.this, MediaPlayerService.class);
                    serviceIntent.putExtra("mediaLink", essay.getDate());
                    serviceIntent.putExtra("Essay", essay);
                    // The current list is wrapped so it can travel in the intent as the service's
                    // "Library" extra.
                    library = new FilteredItemList(essaysList);
                    serviceIntent.putExtra("Library", library);

                    // B·∫Øt ƒë·∫ßu d·ªãch v·ª• b·∫±ng c√°ch li√™n k·∫øt n√≥ v·ªõi ho·∫°t ƒë·ªông c·ªßa b·∫°n
                    bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                } catch (Exception e) {
                    Log.e("Exception", "" + e.toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacks(stopRunnable);
            }
            if (serviceBound) {
                mediaPlayerService.cancelNotification();
                unbindService(serviceConnection);
                stopService(serviceIntent);
                serviceBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads audio on a background thread into a private file named after the essay title.
     * Progress is posted as notification 1 while a partial wake lock keeps the CPU running, and
     * success marks the essay as downloaded and refreshes the playlist.
     */
    private static class DownloadEssayTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private Essay essay;
        private PowerManager.WakeLock wakeLock;
        private ActivitySwipeEssay essayActivity;

        public DownloadEssayTask(ActivitySwipeEssay activity, Essay essay) {
            context = activity;
            essayActivity = activity;
            this.essay = essay;
        }

        @Override
        protected String doInBackground(String... sUrl1) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // sUrl1[0] is the essay's getDate value passed by onDownload.
                URL url = new URL(sUrl1[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // openFileOutput with MODE_PRIVATE writes into the app's private files directory
                // and replaces any existing file with the same title.
                output = context.openFileOutput(essay.getTitle(), Context.MODE_PRIVATE);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure returns its text, and onPostExecute treats every non-null result as
                // an error.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Null signals success to onPostExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // Acquired without a timeout; onPostExecute releases it after the download ends.
            wakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Update notification with progress.
            essayActivity.showDownloadProgressNotification(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            wakeLock.release();
            // The progress notification goes on either outcome.
            androidx.core.app.NotificationManagerCompat.from(context).cancel(1);
            // Both an HTTP status message and an exception text end up in the same network-problem
            // toast.
            if (result != null)
                Toast.makeText(context,"Download error: Network connection problem",Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(context,"File downloaded", Toast.LENGTH_SHORT).show();
                essayActivity.showDownloadCompleteNotification();
                // ƒê·∫∑t l·∫°i s·ªë l∆∞·ª£t t·∫£i xu·ªëng c·ªßa essay th√†nh 1
                essay.setCount(1);
                essayActivity.viewModel.deletePost(essay);
                MediaPlaylistFragment mediaPlaylistFragment = (MediaPlaylistFragment) essayActivity.getListenExtraFragment();
                mediaPlaylistFragment.updatePlaylistUI();
            }
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }
    }

    public void showDownloadProgressNotification(int progress) {
        // Always posts under id 1, so each progress call updates the same notification instead of
        // adding a new one.
        notificationManager = androidx.core.app.NotificationManagerCompat.from(ActivitySwipeEssay.this);

        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(ActivitySwipeEssay.this, "channel_2")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Audio download")
                .setContentText("Download in progress")
                .setOnlyAlertOnce(true)
                .setPriority(Color.WHITE)
                .setProgress(100, progress, false);

        notificationManager.notify(1, builder.build());
    }

    public void showDownloadCompleteNotification() {
        // Removes the progress notification (id 1) and posts the result under id 2, so both never
        // show at once.
        notificationManager = androidx.core.app.NotificationManagerCompat.from(ActivitySwipeEssay.this);

        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(ActivitySwipeEssay.this, "channel_2")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("Audio download")
                .setContentText("Download Completed!")
                .setPriority(Color.WHITE)
                .setProgress(0, 0, false);
        // X√≥a th√¥ng b√°o ƒëang download
        notificationManager.cancel(1);

        notificationManager.notify(2, builder.build());

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore saved instance state

        //bool
        serviceBound = savedInstanceState.getBoolean("ServiceState");
        // A new instance holds no service until onServiceConnected sets both fields.
        if (mediaPlayerService == null) {
            // A recreated instance has no service object, so a saved true value would make
            // getActiveService hand out null; clearing the flag keeps the two fields consistent.
            serviceBound = false;
        }
        // Essay
        essay = (Essay) savedInstanceState.getSerializable("Essay");
        //String
        percent = savedInstanceState.getString("PercentPlaying");
        openDirectly = savedInstanceState.getString("OpenDirectly");

        super.onRestoreInstanceState(savedInstanceState); // Call super class method
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save instance state

        savedInstanceState.putBoolean("ServiceState", serviceBound);
        savedInstanceState.putSerializable("Essay", essay);
        savedInstanceState.putString("PercentPlaying", percent);
        savedInstanceState.putString("OpenDirectly", openDirectly);

        super.onSaveInstanceState(savedInstanceState); // Call super class method

    }

    /**
     * Public so ExitTask and RestartTask can unbind with this same connection object.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the local binder that MediaPlayerService returns to clients
            // in the same process.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            mediaPlayerService.setStopListener(ActivitySwipeEssay.this);
            // The playlist fragment receives track changes straight from the service.
            mediaPlayerService.setTrackChangeListener((MediaPlaylistFragment) getListenExtraFragment());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };



    // Ph∆∞∆°ng th·ª©c ƒë·ªÉ reset timerButton
    public void resetTimerButton() {
        handler.removeCallbacks(stopRunnable);
        timerButton.setImageResource(R.drawable.ic_timer_black_24dp); // Thay ƒë·ªïi h√¨nh ·∫£nh timerButton v·ªÅ tr·∫°ng th√°i ban ƒë·∫ßu
    }


    // C√°c ph∆∞∆°ng th·ª©c getter ƒë·ªÉ truy c·∫≠p c√°c th√†nh ph·∫ßn b√™n trong activity
    public Fragment getReadFragment() {
        return readFragment;
    }

    public Fragment getListenFragment() {
        return listenFragment;
    }

    public Fragment getListenExtraFragment() {
        return listenExtraFragment;
    }

    public Intent getPlaybackIntent() {
        return serviceIntent;
    }

    // ph∆∞∆°ng th·ª©c getter ƒë·ªÉ l·∫•y media player service
    public MediaPlayerService getActiveService() {
        if (serviceBound){
            return mediaPlayerService;
        }
        return null;
    }

    public Fragment getReadExtraFragment() {
        return readExtraFragment;
    }

    public ImageButton getTimerButton(){
        return timerButton;
    }


    /**
     * Saves the playback position to Firestore, stops the playback service and closes the activity.
     */
    public static class ExitTask extends AsyncTask<Void, Void, Void> {
        // Kh·ªüi t·∫°o c√°c bi·∫øn, g√°n bi·∫øn m√† ta truy·ªÅn v√†o h√†m l√†m tr∆∞·ªùng c·ªßa l·ªõp
        private FirebaseFirestore db;
        private FirebaseUser user;
        /**
         * A weak reference, so the queued task does not keep a closed activity alive.
         */
        private WeakReference<Activity> activityRef;
        private Essay essay;
        /**
         * Filled in doInBackground and read in onPostExecute; if the weak reference was already
         * cleared, both steps throw and the exceptions are caught, so nothing is saved and the
         * activity does not finish.
         */
        private ActivitySwipeEssay activity;

        public ExitTask(FirebaseFirestore db, FirebaseUser user, Activity activity, Essay essay) {
            this.db = db;
            this.user = user;
            this.activityRef = new WeakReference<>(activity);
            this.essay = essay;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // L·∫•y ra activity m√† ExitTask ƒëang g·∫Øn li·ªÅn
            try {
                activity = (ActivitySwipeEssay) activityRef.get();
                // T·∫°o ƒë·ªëi t∆∞·ª£ng MediaPlayer b·∫±ng gi√° tr·ªã n√≥ l·∫•y ƒë∆∞·ª£c
                ListeningFragment listenFragment = (ListeningFragment) activity.getListenFragment();
                final MediaPlayer mediaPlayer = listenFragment.getMediaPlayer();
                // ki·ªÉm tra lu√¥n gi√° tr·ªã c·ªßa mediaPlayer c√≥ null hay kh√¥ng
                if (mediaPlayer != null){
                    mediaPlayer.pause(); // D·ª´ng c√°i mediaPlayer v√† v·ªã tr√≠ l∆∞u xu·ªëng firestore
                    // The write happens only after the user document is read successfully; the
                    // document's content is not otherwise used.
                    db.collection("Users")
                            .document(user.getUid())
                            .get()
                            .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful()){
                                        try {
                                            // A zero duration would make the percentage division
                                            // throw, so nothing is saved in that case.
                                            if (mediaPlayer.getDuration() != 0){
                                                Map<String, Object> dataToSave = new HashMap<>();
                                                // The position is stored as a whole percentage; for
                                                // example 90000 ms of 300000 ms gives
                                                // 90000*100/300000 = 30.
                                                int percentage = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
                                                // Stored as "number,percent", for example "12,30",
                                                // and the merge option leaves the document's other
                                                // fields untouched.
                                                dataToSave.put("EssayAndPosition",essay.getNumber()+ "," + String.valueOf(percentage));
                                                db.collection("Users")
                                                        .document(user.getUid())
                                                        .set(dataToSave, SetOptions.merge());
                                                // The player is stopped and released only after the
                                                // write is queued, and only when it had a duration.
                                                mediaPlayer.stop();
                                                mediaPlayer.release();
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                    // Unbinding and stopping happen right away and do not wait for the Firestore
                    // callback above.
                    activity.unbindService(activity.serviceConnection); // Ng·∫Øt k·∫øt n·ªëi t·ªõi Service
                    activity.stopService(activity.getPlaybackIntent());
                }
            }
            catch(Exception e){
                Log.i("BackButtonAction", "Somethingwrongg" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // khi l√†m xong Task th√¨ b·∫Øt ƒë·∫ßu thi h√†nh h√†m showInterstitialAd()
            super.onPostExecute(aVoid);
            try {
                activity.showInterstitialAd();
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Saves the playback percentage and stops the service as ExitTask does, then relaunches this
     * activity with its original intent instead of showing an ad.
     */
    public static class RestartTask extends AsyncTask<Void, Void, Void> {
        // Kh·ªüi t·∫°o c√°c bi·∫øn, g√°n bi·∫øn m√† ta truy·ªÅn v√†o h√†m l√†m tr∆∞·ªùng c·ªßa l·ªõp
        private FirebaseFirestore db;
        private FirebaseUser user;
        private WeakReference<Activity> activityRef;
        private Essay essay;
        private ActivitySwipeEssay activity;

        /**
         * The activity is held weakly until doInBackground copies it into the strong activity
         * field.
         */
        public RestartTask(FirebaseFirestore db, FirebaseUser user, Activity activity, Essay essay) {
            this.db = db;
            this.user = user;
            this.activityRef = new WeakReference<>(activity);
            this.essay = essay;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                activity = (ActivitySwipeEssay) activityRef.get();
                // T·∫°o ƒë·ªëi t∆∞·ª£ng MediaPlayer b·∫±ng gi√° tr·ªã n√≥ l·∫•y ƒë∆∞·ª£c
                ListeningFragment listenFragment = (ListeningFragment) activity.getListenFragment();
                // A null player skips the save and the unbinding, but the restart in onPostExecute
                // still happens.
                final MediaPlayer mediaPlayer = listenFragment.getMediaPlayer();
                // ki·ªÉm tra lu√¥n gi√° tr·ªã c·ªßa mediaPlayer c√≥ null hay kh√¥ng
                if (mediaPlayer != null){
                    mediaPlayer.pause(); // D·ª´ng c√°i mediaPlayer v√† v·ªã tr√≠ l∆∞u xu·ªëng firestore
                    db.collection("Users")
                            .document(user.getUid())
                            .get()
                            .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful()){
                                        try {
                                            // Guards the division below against a zero duration.
                                            if (mediaPlayer.getDuration() != 0){
                                                Map<String, Object> dataToSave = new HashMap<>();
                                                int percentage = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
                                                // Same "number,percent" value ExitTask writes,
                                                // merged into the user's document.
                                                dataToSave.put("EssayAndPosition",essay.getNumber()+ "," + String.valueOf(percentage));
                                                db.collection("Users")
                                                        .document(user.getUid())
                                                        .set(dataToSave, SetOptions.merge());
                                                mediaPlayer.stop();
                                                mediaPlayer.release();
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                    // Unbinds at once; the Firestore callback above may run later.
                    activity.unbindService(activity.serviceConnection); // Ng·∫Øt k·∫øt n·ªëi t·ªõi Service
                    activity.stopService(activity.getPlaybackIntent());
                }
            }
            catch(Exception e){
                Log.i("BackButtonAction", "Somethingwrongg" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The intent is read before finish so the new instance receives the same Essay,
                // OpenDirectly and Percent extras as this one.
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
