/*
 * Exercises the playlist player through Robolectric. setUp resets the databases and registers a
 * 60-second track for each of three audio URLs with ShadowMediaPlayer. startPlayer stores three
 * essays, builds PlayerService, wires its binder to bindService, opens PlaylistListeningActivity
 * and hands the service the start intent the activity issued. The tests then press the activity's
 * buttons and replay the notification actions' intents into onStartCommand. They check the
 * service's current essay, player state and repeat mode, and the titles both pages show. Posted
 * work runs only when the test idles the main looper, so idle or idleFor follows each step.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;


import app.essay.Essay;
import app.essay.ItemListHolder;
import app.essay.SortOrder;

/** The playlist player (PlaylistListeningActivity, its two pages, PlayerService, sleep timer). */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayerTest {
    private Application app;
    /**
     * Created by startPlayer and shared with the activity through the registered binder; it stays
     * null in the empty-library test.
     */
    private PlayerService service;
    private PlaylistListeningActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataTestSupport.resetDatabases();
        DataTestSupport.givePicassoAContext();
        for (int n = 1; n <= 3; n++) {
            // Registers MediaInfo with a 60,000 ms duration and a 0 ms preparation delay for each
            // of the three sources.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(n)),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    /**
     * Single source of the audio URL for both setUp and essay(n), so the registered media and the
     * stored essay use the same string.
     */
    private static String audio(int n) {
        return "http://localhost:1/audio" + n + ".mp3";
    }

    /**
     * Every text field derives from n, so each essay differs; rank is set per essay, and
     * startPlayer gives ranks 3, 2 and 1 to essays 1, 2 and 3.
     */
    private static Essay essay(int n, String title, int rank) {
        Essay essay = new Essay(n, title, "Question " + n, "Answer " + n + ".", "Note " + n, "word",
                "Answer two", "Subject", "", audio(n), "http://localhost:1/" + n + ".png", "Topic " + n,
                "Task 2");
        essay.setRank(rank);
        // Defaults every essay to times with an end after the colon; startPlayer replaces the
        // third one's value with "0,5,10" to drop that end.
        essay.setReference("0,5,10:60");
        return essay;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Three library essays (the third with subtitle times but no end, as MainActivity stores them
     * on a first sync), the activity started as LibraryFragment2 starts it, and the service it
     * binds to and starts given the activity's own start intent.
     */
    private void startPlayer() throws Exception {
        EssayViewModel3 viewModel = new EssayViewModel3(app);
        Essay third = essay(3, "Third essay", 1);
        third.setReference("0,5,10");
        viewModel.insertPosts(essay(1, "First essay", 3), essay(2, "Second essay", 2), third);
        // The insert is awaited until getLatestPosts reports all three, so the activity started
        // below loads the full library.
        DataTestSupport.await(() -> viewModel.getLatestPosts(), list -> list.size() == 3);

        service = Robolectric.buildService(PlayerService.class).create().get();
        // Binding to PlayerService from the activity now returns this instance's binder, so the
        // activity and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));

        Intent intent = new Intent(app, PlaylistListeningActivity.class);
        intent.putExtra("SortingType", SortOrder.RECENTLYADDED);
        // Three false flags in the filter; the empty-library test uses the same extras.
        intent.putExtra("Filter", new ItemListHolder(new ArrayList<>(Arrays.asList(false, false, false))));
        activity = Robolectric.buildActivity(PlaylistListeningActivity.class, intent).setup().get();

        Intent started = null;
        // Polls for up to 10 s of wall time, idling the looper and sleeping 20 ms per round,
        // because the start request is not necessarily issued during setup().
        long end = System.currentTimeMillis() + 10_000;
        while (started == null && System.currentTimeMillis() < end) {
            idle();
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertNotNull("the activity starts PlayerService", started);
        idle();
        // Robolectric only records the start request, so the captured intent is delivered by hand
        // with start id 1; after this the first essay is expected to be playing.
        service.onStartCommand(started, 0, 1);
        idle();
    }

    private String shown(int id) {
        // Reads the text of the TextView with this id in the activity; both playlist pages are
        // checked this way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Notification.Action notificationAction(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 101 as the service posted it, and checks that its channel was
        // created, which notifications need from Android 8 on.
        Notification notification = shadowOf(manager).getNotification(101);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        for (Notification.Action action : notification.actions) {
            // Action titles are CharSequences, hence contentEquals rather than equals; the first
            // action whose title matches wins.
            if (title.contentEquals(action.title)) {
                return action;
            }
        }
        throw new AssertionError("no notification action " + title);
    }

    private void pressInNotification(String title) {
        // Takes the intent wrapped in the action's PendingIntent and feeds it straight to
        // onStartCommand with start id 2, then idles so the resulting UI updates run.
        Intent sent = shadowOf(notificationAction(title).actionIntent).getSavedIntent();
        service.onStartCommand(sent, 0, 2);
        idle();
    }

    /**
     * Walks one session: First essay starts playing, the play/pause button toggles it twice,
     * notification next and previous move to Second and back, pause stops it, and a 15-minute
     * sleep timer finishes the activity.
     */
    @Test
    public void playsTheLibraryWithPlayPauseNotificationControlsAndSleepTimer() throws Exception {
        startPlayer();

        // The most recently added essay plays first and both pages show it.
        assertEquals("First essay", service.getEssay().getTitle());
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals("First essay", shown(R.id.essayNamePlaylistfragment));
        assertEquals("First essay", shown(R.id.essayNameListact));

        activity.findViewById(R.id.playPausebtnPlaylist).performClick();
        assertFalse(service.getMediaPlayer().isPlaying());
        activity.findViewById(R.id.playPausebtnPlaylist).performClick();
        assertTrue(service.getMediaPlayer().isPlaying());

        pressInNotification("next");
        assertEquals("Second essay", service.getEssay().getTitle());
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals("Second essay", shown(R.id.essayNamePlaylistfragment));

        pressInNotification("previous");
        assertEquals("First essay", service.getEssay().getTitle());

        pressInNotification("pause");
        assertFalse(service.getMediaPlayer().isPlaying());

        // Sleep timer: 15 minutes, then the screen closes.
        activity.findViewById(R.id.timerBtnPlayListAct).performClick();
        // The timer button opens a popup menu; choosing setTimeToSleep through its listener shows
        // the timer dialog.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.setTimeToSleep));
        idle();
        clickInSleepTimer(R.id.s15);
        idle();
        // At 14 minutes the activity is still open; one more minute and a second puts the clock at
        // 15:01, just past the chosen 15 minutes, when it must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks what each repeat mode does when the current essay completes, with the list ordered
     * First, Second, Third, and checks the wrap-around of next and previous.
     */
    @Test
    public void endOfAnEssayFollowsTheRepeatModeAndNextPreviousWrapAround() throws Exception {
        startPlayer();

        // Mode 0 (the start): the essay ends and playback stops on it.
        assertEquals(0, service.getRepeatMode());
        // Simulates the track reaching its end, which is the event the service's completion
        // handling reacts to.
        shadowOf(service.getMediaPlayer()).invokeCompletionListener();
        idle();
        assertEquals("First essay", service.getEssay().getTitle());
        assertFalse(service.getMediaPlayer().isPlaying());

        // The playlist page's mode button cycles the modes: 1 replays the same essay.
        activity.findViewById(R.id.playmode).performClick();
        assertEquals(1, service.getRepeatMode());
        shadowOf(service.getMediaPlayer()).invokeCompletionListener();
        idle();
        assertEquals("First essay", service.getEssay().getTitle());
        assertTrue(service.getMediaPlayer().isPlaying());

        // 2 goes on to the previous essay, wrapping from the first to the last.
        activity.findViewById(R.id.playmode).performClick();
        assertEquals(2, service.getRepeatMode());
        // In mode 2 the end of First, at the head of the list, moves back to Third at its tail.
        shadowOf(service.getMediaPlayer()).invokeCompletionListener();
        idle();
        assertEquals("Third essay", service.getEssay().getTitle());
        // Its progress ticks run although its times have no end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds have passed over the times "0,5,10", which have no end, and playback must
        // still be running.
        assertTrue(service.getMediaPlayer().isPlaying());

        // Next wraps from the last essay to the first; previous from the first to the last.
        pressInNotification("next");
        assertEquals("First essay", service.getEssay().getTitle());
        pressInNotification("previous");
        assertEquals("Third essay", service.getEssay().getTitle());

        // 3 (autoplay) picks another essay at random.
        activity.findViewById(R.id.playmode).performClick();
        assertEquals(3, service.getRepeatMode());
        shadowOf(service.getMediaPlayer()).invokeCompletionListener();
        idle();
        // The random pick is asserted only to differ from Third, the essay that just ended.
        assertNotEquals("Third essay", service.getEssay().getTitle());

        // ... and the mode button comes back round to 0.
        activity.findViewById(R.id.playmode).performClick();
        // Four presses from 0 return to 0: the modes cycle 0, 1, 2, 3, 0.
        assertEquals(0, service.getRepeatMode());
    }

    /**
     * Without startPlayer no essays are stored and no service exists, and the back button alone
     * must finish the activity.
     */
    @Test
    public void theBackButtonClosesThePlayerOnAnEmptyLibrary() {
        Intent intent = new Intent(app, PlaylistListeningActivity.class);
        intent.putExtra("SortingType", SortOrder.RECENTLYADDED);
        intent.putExtra("Filter", new ItemListHolder(new ArrayList<>(Arrays.asList(false, false, false))));
        activity = Robolectric.buildActivity(PlaylistListeningActivity.class, intent).setup().get();
        idle(); // nothing in the library, so no service is bound or started

        activity.findViewById(R.id.backbuttonTabPlayListAct).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Clicks a view of the sleep-timer dialog, which lives in its own window. */
    private void clickInSleepTimer(int id) {
        // Found by the tag it was shown with; requireView throws if the dialog's view does not
        // exist yet, hence the idle before each call.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SHOW_TIMER_OPTIONS");
        assertNotNull("the sleep timer dialog is shown", dialog);
        dialog.requireView().findViewById(id).performClick();
    }
}
