/*
 * Runs a playlist player screen: a two-page pager holds a playlist fragment and a playback view,
 * and a bound PlayerService plays the first essay of a sorted, filtered library. onCreate reads a
 * sort order and a filter from the launching intent. Then every update of the view model's essay
 * list re-sorts the list, picks its first item, and binds and starts the service with that essay
 * and the library as extras. Once connected, the service gets this activity as its callback and
 * the two fragments as its controller and playback callback. The screen also downloads essay audio
 * with progress notifications, and a handler-posted runnable acts as a sleep timer.
 */
package com.brivilix.essayking;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.essay.Essay;
import app.essay.FilteredItemList;
import app.essay.ItemListHolder;
import app.essay.PageTransformer;
import app.essay.PairPagerAdapter;
import app.essay.SleepTimerFragment2;
import app.essay.SortOrder;
import app.essay.VocabSorter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives network and playback failures from PlayerService and download requests from the
 * playlist adapter.
 */
public class PlaylistListeningActivity extends AppCompatActivity implements PlayerService.ActivityCallback, PlaylistAdapter2.DownloadClickListener{

    /**
     * Posted with a delay by startSleepTimer and removed by cancelSleepTimer; when it runs, the
     * activity closes.
     */
    public Runnable finishRunnable;
    public EssayViewModel3 viewModel;
    /**
     * Becomes true only in onServiceConnected; the back button and onDestroy check it before
     * unbinding.
     */
    boolean serviceBound = false;
    private ViewPager viewPager;
    private PairPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private Fragment firstFragment;
    private Fragment secondFragment;
    private FragmentManager fragmentManager;
    private ImageButton backButton;
    private ImageButton timerButton;
    private SleepTimerFragment2 timerOptionsDialog;
    private Essay essay;
    private FilteredItemList library;
    private Intent serviceIntent;
    private PlayerService playerService;
    /**
     * Raw list taken from the intent's filter in onCreate, and passed to every re-sort in
     * updateList.
     */
    private ArrayList essayList;
    private ServiceConnection serviceConnection;
    private SortOrder sortingType;
    private ItemListHolder filter;
    /**
     * Created in the constructor with no looper argument, so it posts to the looper of the thread
     * that builds the activity.
     */
    private Handler handler;
    private androidx.core.app.NotificationManagerCompat notificationManager;

    /**
     * Builds both fragments and the service connection before onCreate, so onCreate's pager
     * adapter and the later connection callback see the same fragment instances.
     */
    public PlaylistListeningActivity() {
        this.firstFragment = new PlaylistListeningFragment();
        this.secondFragment = new PlaybackView();
        this.fragmentManager = getSupportFragmentManager();
        this.timerOptionsDialog = new SleepTimerFragment2();
        this.handler = new Handler();
        this.finishRunnable = new Runnable() {
            public void run() {
                finish();
            }
        };
        this.serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // The casts hold because firstFragment and secondFragment are always created as
                // these two types in the constructor.
                PlaylistListeningActivity.this.playerService = ((PlayerService.LocalBinder) binder).getService();
                PlaylistListeningActivity.this.serviceBound = true;
                playerService.setActivityCallback(PlaylistListeningActivity.this);
                playerService.setPlaybackController((PlaylistListeningFragment) PlaylistListeningActivity.this.getFirstFragment());
                playerService.setPlaybackCallback((PlaybackView) PlaylistListeningActivity.this.getSecondFragment());

            }

            // Only the flag is cleared; playerService keeps pointing at the old service object.
            public void onServiceDisconnected(ComponentName arg0) {
                serviceBound = false;
            }
        };
    }

    /**
     * The dialog's single neutral button just dismisses it, and the activity stays open.
     */
    @Override
    public void onNoNetwork() {


    AlertDialog alert = new AlertDialog.Builder(this)
            .create();
        alert.setTitle("Unable to play audio");
        alert.setMessage("Please check your network connection or download audio in advance to listen offline.");
        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
            new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    @Override
    public void onPlaybackError() {
        // Unbinds, stops and finishes in that order; if any step throws, the steps after it are
        // skipped and only the stack trace is printed.
        try {
            Toast.makeText(getApplicationContext(),"Returning to Home Page...",Toast.LENGTH_SHORT).show();
            unbindService(serviceConnection);
            serviceBound = false;
            stopService(serviceIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A count of 0 marks an essay whose audio is not yet stored, and only then does a download
     * start; its date string is passed to the task, which opens it as the download URL.
     */
    @Override
    public void onDownloadClick(Essay essay) {
        AudioDownloadTask task = new AudioDownloadTask(this, essay);
        if (essay.getCount() == 0) {
            task.execute(essay.getDate());
            Toast.makeText(this, "Downloading the essay...", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "You've already download this audio", Toast.LENGTH_SHORT).show();
    }


    /**
     * Being static, it holds the activity only through the explicit owner and context fields.
     */
    private static class AudioDownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock wakeLock;
        private Essay essay;
        private PlaylistListeningActivity owner;

        public AudioDownloadTask(PlaylistListeningActivity context, Essay essay) {
            this.context = context;
            this.owner = context;
            this.essay = essay;
        }

        /**
         * Returns null on success and an error text otherwise, and onPostExecute branches on
         * exactly that.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Writes to app-private storage under the essay title as file name; MODE_PRIVATE
                // replaces any file already stored under that name.
                output = context.openFileOutput(essay.getTitle(), Context.MODE_PRIVATE);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Reads in 4096-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Both streams are closed even after an early return, and an error while closing
                // is dropped, so it does not replace the result.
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
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may be off; onPostExecute
            // releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Each percent value goes to the owner's ongoing notification with id 1.
            owner.showDownloadProgress(progress[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Released first, so the lock is dropped on both success and failure.
            wakeLock.release();
            // The progress notification goes on either outcome.
            androidx.core.app.NotificationManagerCompat.from(context).cancel(1);
            if (result != null)
                Toast.makeText(context, "Download error: Network connection problem", Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                owner.showDownloadCompleteNotification();
                // Marks the essay as downloaded, so a later onDownloadClick shows the
                // already-downloaded toast instead of starting again.
                essay.setCount(1);

                // Passes the updated essay to the view model's deletePost, then resets the
                // playlist fragment's progress display.
                owner.viewModel.deletePost(essay);

                ((PlaylistListeningFragment) owner.getFirstFragment()).resetProgress();

            }
        }

    }


    /**
     * Posts or replaces notification id 1 on channel_2 with a 0–100 bar set to i; ongoing keeps it
     * from being swiped away, and alert-once keeps each repeated update from alerting again.
     */
    public void showDownloadProgress(int i) {

        notificationManager = androidx.core.app.NotificationManagerCompat.from(this);
        androidx.core.app.NotificationCompat.Builder notification = new androidx.core.app.NotificationCompat.Builder(this, "channel_2")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Audio download")
                .setContentText("Download in progress")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(-1)
                .setColor(this.getColor(R.color.yellowwish))
                .setProgress(100, i, false);


        notificationManager.notify(1, notification.build());

    }

    /**
     * Removes the progress notification with id 1, then posts a separate completion notice with id
     * 2, so the completion notice stays after the progress bar is gone.
     */
    public void showDownloadCompleteNotification() {

        notificationManager = androidx.core.app.NotificationManagerCompat.from(this);

        androidx.core.app.NotificationCompat.Builder notification = new androidx.core.app.NotificationCompat.Builder(this, "channel_2")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("Audio download")
                .setContentText("Download Completed!")
                .setPriority(-1)
                .setColor(this.getColor(R.color.yellowwish))
                .setProgress(0, 0, false);


        notificationManager.cancel(1);

        notificationManager.notify(2, notification.build());

    }


    @Override
    public void onBackPressed() {
        // super runs first and handles the normal back action; the service is then unbound and
        // stopped in the same order as in onPlaybackError.
        super.onBackPressed();
        try {
            unbindService(serviceConnection);
            serviceBound = false;
            stopService(serviceIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_listening);

        viewModel = new ViewModelProvider(this).get(EssayViewModel3.class);

        sortingType = (SortOrder) getIntent().getSerializableExtra("SortingType");
        filter = (ItemListHolder) getIntent().getSerializableExtra("Filter");
        essayList = filter.getItems();

        viewPager = findViewById(R.id.pagerListenPlayListAct);

        pagerAdapter = new PairPagerAdapter(fragmentManager, firstFragment, secondFragment);
        viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive, so the service's
        // references to them stay attached to live views.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = (TabLayout) findViewById(R.id.tabDotsPlayListAct);
        backButton = findViewById(R.id.backbuttonTabPlayListAct);
        timerButton = findViewById(R.id.timerBtnPlayListAct);

        // Passing true makes the tab dots follow later changes to the adapter.
        tabLayout.setupWithViewPager(viewPager, true);


        timerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(PlaylistListeningActivity.this, timerButton);
                //inflate menu
                popup.inflate(R.menu.timer_menu);

                //implement click events
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        // Cancelling removes any pending finish and resets the button icon; the
                        // other item opens the timer options dialog.
                        switch (item.getItemId()) {
                            case R.id.cancelTimer:
                                cancelSleepTimer();
                                Toast.makeText(PlaylistListeningActivity.this, "Sleep timer has been cancelled!", Toast.LENGTH_SHORT).show();

                                return true;
                            case R.id.setTimeToSleep:
                                timerOptionsDialog.show(getSupportFragmentManager(), "SHOW_TIMER_OPTIONS");
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                //displaying popup
                popup.show();
            }
        });

        // Unlike onBackPressed, this path unbinds only when bound and stops only when an intent
        // exists, so pressing it before any service started just finishes the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (serviceBound) {
                        unbindService(serviceConnection);
                        serviceBound = false;
                    }
                    if (serviceIntent != null)
                        stopService(serviceIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The observer is tied to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        viewModel.getLatestLive().observe(this, new Observer<List<Essay>>() {

            @Override
            public void onChanged(List<Essay> essays) {
                updateList(essays);
            }

            private void updateList(List<Essay> essays) {
                VocabSorter sorter = new VocabSorter((ArrayList) essays);
                // Sorts the full observed list by the intent's sort order and filters it against
                // essayList; the result becomes the library sent to the service.
                library = new FilteredItemList(sorter.sortAndFilter(sortingType, essayList));

                if (!(library.count() == 0)) {
                    // Playback starts from the first essay of the sorted library.
                    essay = (Essay) library.getItems().get(0);
                    serviceIntent = new Intent(PlaylistListeningActivity.this, PlayerService.class);
                    serviceIntent.putExtra("Essay", essay);
                    serviceIntent.putExtra("Library", library);

                    // Binding with BIND_AUTO_CREATE gives the activity its connection, and
                    // startService keeps the service running after unbinding until stopService or
                    // stopSelf is called.
                    bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    startService(serviceIntent);

                } else {
                    Toast.makeText(PlaylistListeningActivity.this, "Your library list is empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Removing the runnable drops only a pending finish; it does nothing if no timer is set.
     */
    public void cancelSleepTimer() {
        handler.removeCallbacks(finishRunnable);
        timerButton.setImageResource(R.drawable.ic_timer_black_24dp);
    }

    public Fragment getSecondFragment() {
        return secondFragment;
    }

    /**
     * The service is stopped here only when it is still bound, so exits through the back paths,
     * which have already unbound and stopped it, skip this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (serviceBound) {
                unbindService(serviceConnection);
                playerService.stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag saved in onSaveInstanceState under the key ServiceState.
        serviceBound = savedInstanceState.getBoolean("ServiceState");
        // A new instance holds no service until onServiceConnected sets both fields.
        if (playerService == null) {
            serviceBound = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    public PlayerService getPlayerService() {
        return playerService;
    }

    public Fragment getFirstFragment() {
        return firstFragment;
    }

    public ImageButton getTimerButton() {
        return timerButton;
    }


    /**
     * time is in milliseconds, for example 1800000 closes the screen after 30 minutes; removing
     * first leaves at most one pending finish.
     */
    public void startSleepTimer(long time) {

        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, time);

    }


}
