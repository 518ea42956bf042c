/*
 * End-to-end Robolectric tests of the essay screens, each starting from an EssayScreensFixture for
 * a membership and opening the screen with an "Essay" (or "Note") extra as its caller would. Every
 * step is a click, a tap dispatched through the window or a direct listener call, followed by
 * idling the main looper; the test then checks screen text, documents under Users/{uid} in
 * Firestore, started intents, notifications and the media player. Popups live in their own windows
 * and are reached through the window manager's newest view. The download test runs a local
 * HttpServer, so the audio really arrives over HTTP.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.essay.Essay;
import app.essay.Essay2;

/** Reading, listening, the writing test and the locked essay: the essay screens started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class EssayScreensTest {

    /**
     * Casts without a check, so the id must name a TextView; any other view fails with
     * ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The views of the newest window (a popup) that the activity's window manager holds. */
    static View newestWindow(Activity activity) {
        // Each popup is added as a separate window and the newest one sits at the end of this
        // list, so a popup just opened is found there; an empty list throws
        // IndexOutOfBoundsException.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    static void click(View root, int id) {
        // Asserting first means a missing id fails with the id in the message rather than a
        // NullPointerException.
        View v = root.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        // Idling lets any work the click posted to the main looper run before the caller checks
        // the result.
        EssayScreensFixture.idle();
    }

    /** A finger's tap at the middle of the view, from its window: the view on top there takes it. */
    static void tap(View view) {
        int[] at = new int[2];
        // Window coordinates are the space that the root view's touch dispatch uses.
        view.getLocationInWindow(at);
        // Example: a view at (100, 40) that is 60 by 20 is tapped at (130, 50).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sending the event to the root, not the view itself, lets whichever view is on top at
        // that point take it, as a finger would; performClick would skip that hit test.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, well under the long-press timeout, so this
        // is a plain tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        EssayScreensFixture.idle();
    }

    /** The listening pager's playlist page, in view. */
    static RecyclerView showPlaylist(Activity activity, int rows) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pagerListen)).setCurrentItem(1, false);
        RecyclerView playlist = activity.findViewById(R.id.recyclerViewPlaylist);
        // Both conditions matter to tap: touches dispatched through the window reach only views
        // that are shown and laid out.
        EssayScreensFixture.until(() -> playlist.getChildCount() == rows && playlist.isShown());
        return playlist;
    }

    @Test
    public void readAnEssay() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Basic");
        Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 1, EssayScreensFixture.AUDIO);
        // This address is expected back as the graph dialog's ImageLink argument.
        essay.setImage("http://127.0.0.1:9/graph.png");
        EssayScreensFixture.audio(EssayScreensFixture.AUDIO, 60_000);
        f.store(essay);
        ActivitySwipeEssay activity = f.start(essay);

        // Header page, reading text, main ideas and key words.
        assertEquals("Cars in cities", text(activity, R.id.EssayNameCollapsingToolBar));
        assertEquals("Topic 1", text(activity, R.id.essayTopicCollapsingToolbar));
        assertEquals("Should cities ban cars?", text(activity, R.id.questionOpenEssay));
        // The question appears both on the header page and on the reading page.
        assertEquals("Should cities ban cars?", text(activity, R.id.essayQuestion));
        assertEquals("Cars pollute the air. Public transport is cleaner.", text(activity, R.id.essayContent));
        // The note view holds all the main ideas, so only one of them is checked.
        assertTrue(text(activity, R.id.mainideasNotetxv).contains("Body 2: noise."));
        RecyclerView keywords = activity.findViewById(R.id.keywordsRecyclerView);
        // The key-word string holds two entries split at '@', each word:meaning, so the adapter
        // has 2 items.
        assertEquals(2, keywords.getAdapter().getItemCount());

        // The graph button opens the graph dialog with the essay's image.
        click(activity.getWindow().getDecorView(), R.id.graphViewBtn);
        // The graph dialog is a child fragment of the reading fragment, so it is looked up in that
        // fragment's manager and not in the activity's.
        Fragment graph = activity.getReadFragment().getChildFragmentManager().findFragmentByTag("Graph");
        assertNotNull("the graph dialog is shown", graph);
        assertEquals("http://127.0.0.1:9/graph.png", graph.getArguments().getString("ImageLink"));

        // Highlighted mode shows the key words; tapping one opens its popup.
        click(activity.getWindow().getDecorView(), R.id.switchbtn);
        TextView details = activity.findViewById(R.id.essayContentDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        Spanned spanned = (Spanned) details.getText();
        // A one-character range at the word's start is enough to find the span that covers it.
        int at = spanned.toString().indexOf("pollute");
        ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);
        // Exactly one span: the key word is linked once.
        assertEquals(1, spans.length);
        // Calling onClick directly takes the place of the user's tap on the word.
        spans[0].onClick(details);
        EssayScreensFixture.idle();
        // The popup opened as its own window, so activity.findViewById would not find its views.
        View popup = newestWindow(activity);
        assertEquals("make dirty", ((TextView) popup.findViewById(R.id.popupText)).getText().toString());

        // Add to the learning list.
        View add = popup.findViewById(R.id.addbtnKeywordPopup);
        // The listener may be attached after the popup shows; a click before that would do
        // nothing.
        EssayScreensFixture.until(add::hasOnClickListeners);
        add.performClick();
        DocumentSnapshot learning = f.firestore.collection("Users").document(f.uid)
                .collection("LearningWords").document("pollute").get().getResult();
        assertTrue(learning.exists());
        // The field named after the word holds a three-item list: the meaning, an empty item, then
        // the word.
        assertEquals(java.util.Arrays.asList("make dirty", "", "pollute"), learning.get("pollute"));

        // Save a note.
        click(popup, R.id.penWriting);
        EditText noteText = popup.findViewById(R.id.writingKeywordNoteEditText);
        // The note editor appears only after the pen is pressed.
        assertEquals(View.VISIBLE, noteText.getVisibility());
        noteText.setText("Fumes from engines");
        click(popup, R.id.doneKeyWordAdd);
        List<DocumentSnapshot> notes = f.firestore.collection("Users").document(f.uid)
                .collection("Notes").get().getResult().getDocuments();
        // One Notes document whose IsTest is "No"; a note saved by the writing test stores "Yes".
        assertEquals(1, notes.size());
        assertEquals("pollute", notes.get(0).get("Title"));
        assertEquals("Fumes from engines", notes.get(0).get("Content"));
        assertEquals("No", notes.get(0).get("IsTest"));

        // Search the word on the web.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=pollute"));
        // Registers an activity for this exact search intent, so a lookup for a browser finds one
        // and the popup's button can start it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(popup, R.id.googleSearchDef);
        // Takes the intent the popup started; its data must be the search address for the word.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("https://www.google.com/search?q=pollute", started.getDataString());

        // The text-size dialog changes the reading size and keeps it.
        click(activity.getWindow().getDecorView(), R.id.textSizeControl);
        DialogFragment sizeDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("changing text size");
        assertNotNull(sizeDialog);
        SeekBar seekBar = sizeDialog.requireView().findViewById(R.id.seekbar);
        seekBar.setProgress(70);
        // The listener's onStopTrackingTouch is called directly, as when the finger lifts; the
        // size is checked as applied and stored after it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Progress 70 gives a text size of 70, and the same value is kept under font_size in the
        // activity's private preferences (mode 0).
        assertEquals(70f, ((TextView) activity.findViewById(R.id.essayContent)).getTextSize(), 0.01);
        assertEquals(70f, activity.getPreferences(0).getFloat("font_size", 0), 0.01);

        // The statistics of the essay.
        click(activity.getWindow().getDecorView(), R.id.moreBtnReading);
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called with the seeAnalysis item, as a choice from the menu
        // would call it.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.seeAnalysis));
        EssayScreensFixture.idle();
        // The stats dialog is added through the reading fragment's parent manager, so the lookup
        // goes there.
        DialogFragment stats = (DialogFragment) ((EssayReadingFragment) activity.getReadExtraFragment())
                .getParentFragmentManager().findFragmentByTag("Stats");
        assertNotNull(stats);
        // The answer has two sentences, "Cars pollute the air." and "Public transport is
        // cleaner.", so the count is 2.
        assertEquals("2", ((TextView) stats.requireView().findViewById(R.id.sentenceTxv)).getText().toString());
    }

    @Test
    public void downloadStoresTheAudioLocally() throws Exception {
        // Any bytes will do: the file is later compared byte for byte.
        byte[] audio = "RIFF-fake-audio-bytes".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request gets status 200, the exact content length and the bytes.
        server.createContext("/essay1.mp3", exchange -> {
            exchange.sendResponseHeaders(200, audio.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(audio);
            }
        });
        server.start();
        // The finally block stops the server even when an assertion fails.
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/essay1.mp3";
            EssayScreensFixture f = new EssayScreensFixture("Premium");
            Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 1, url);
            // Media info for the local URL lets the player prepare it as it does the other essays.
            EssayScreensFixture.audio(url, 60_000);
            f.store(essay);
            ActivitySwipeEssay activity = f.start(essay);
            f.openListening();
            f.startService();

            RecyclerView playlist = showPlaylist(activity, 1);
            // The download button is tapped through the window, so whichever view is on top in the
            // row receives the touch.
            tap(playlist.getChildAt(0).findViewById(R.id.downloadbutton));

            // The file is named after the essay title, in the app's files directory.
            File file = new File(activity.getFilesDir(), "Cars in cities");
            // Waiting on the full length, not only on existence, keeps a partly written file from
            // passing.
            EssayScreensFixture.until(() -> file.exists() && file.length() == audio.length);
            assertTrue(java.util.Arrays.equals(audio, Files.readAllBytes(file.toPath())));
            // The download's notification must sit on a channel that exists.
            assertPostedOnAChannel(2);
            // The essay is marked downloaded in the database.
            EssayViewModel3 viewModel = new EssayViewModel3(f.app);
            // await polls the stored essay until getCount() returns 1, the database's mark for a
            // downloaded essay.
            Essay stored = DataTestSupport.await(() -> viewModel.getPost(1), e -> e != null && e.getCount() == 1);
            assertEquals(1, stored.getCount());
        } finally {
            // Stops at once, with no delay for open exchanges.
            server.stop(0);
        }
    }

    /** Android 8 and later drop a notification whose channel does not exist. */
    private static void assertPostedOnAChannel(int id) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // An id with no posted notification makes getNotification return null and this line fail
        // with NullPointerException.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).getNotification(id).getChannelId()));
    }

    @Test
    public void listenToAnEssay() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Basic");
        // The free code matches essay 1, so this Basic user may listen to it but not to essay 2.
        f.freeCode(1);
        String second = "http://127.0.0.1:9/audio2.mp3";
        Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 2, EssayScreensFixture.AUDIO);
        EssayScreensFixture.audio(EssayScreensFixture.AUDIO, 60_000);
        EssayScreensFixture.audio(second, 60_000);
        f.store(essay, EssayScreensFixture.essay(2, "Trains", 1, second));
        ActivitySwipeEssay activity = f.start(essay);
        f.openListening();
        f.startService();

        assertTrue(f.service.getMediaPlayer().isPlaying());
        // The player's notification, checked by its id, must be on an existing channel.
        assertPostedOnAChannel(101);
        assertEquals("Cars in cities", text(activity, R.id.essayNameListact));

        // The subtitle follows the script: seconds 8 to 10 are the answer's first sentence, which
        // the reading page highlights.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("Cars pollute the air. ", text(activity, R.id.subtitle));
        Spanned running = (Spanned) ((TextView) activity.findViewById(R.id.essayContentSentenceRunning)).getText();
        // Exactly one highlight, from 0 to 22, the length of "Cars pollute the air. " with its
        // trailing space.
        BackgroundColorSpan[] highlight = running.getSpans(0, running.length(), BackgroundColorSpan.class);
        assertEquals(1, highlight.length);
        assertEquals(0, running.getSpanStart(highlight[0]));
        assertEquals("Cars pollute the air. ".length(), running.getSpanEnd(highlight[0]));

        // Pause, then seek to the middle (which plays again).
        click(activity.getWindow().getDecorView(), R.id.playbtn);
        assertFalse(f.service.getMediaPlayer().isPlaying());
        SeekBar seekBar = activity.findViewById(R.id.seekbarListenAct);
        // With fromUser true the change counts as the user's; progress 50 is expected to seek to
        // half of the 60,000 ms audio.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        EssayScreensFixture.idle();
        assertTrue(f.service.getMediaPlayer().isPlaying());
        int position = f.service.getMediaPlayer().getCurrentPosition();
        // The range allows up to 1 s of playback after the seek to 30,000 ms.
        assertTrue("at the middle: " + position, position >= 30_000 && position < 31_000);

        // Repeat one: the end of the essay starts it again.
        click(activity.getWindow().getDecorView(), R.id.repeatOne);
        // Repeat one is state 1, the same numbering the rules test uses for the mode button.
        assertEquals(1, f.service.getPlaybackState());
        shadowOf(f.service.getMediaPlayer()).invokeCompletionListener();
        EssayScreensFixture.idle();
        // In state 1 the same essay starts again instead of stopping.
        assertTrue(f.service.getMediaPlayer().isPlaying());
        assertEquals("Cars in cities", f.service.getCurrentEssay().getTitle());

        // The playlist lists the library; for a free user a tap on it shows the premium dialog and plays nothing.
        RecyclerView playlist = showPlaylist(activity, 2);
        View trainsRow = playlist.getChildAt(1);
        assertEquals("Trains", ((TextView) trainsRow.findViewById(R.id.essayNamePlaylistItem)).getText().toString());
        // Essay 2 has no free code, so for this Basic user the tap on its music note brings the
        // premium dialog.
        tap(trainsRow.findViewById(R.id.musicnotePlaylist));
        androidx.appcompat.app.AlertDialog premium = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        assertEquals("Premium Feature", ((TextView) premium.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        premium.dismiss();
        EssayScreensFixture.idle();
        // Dismissing the dialog leaves the first essay current.
        assertEquals("Cars in cities", f.service.getCurrentEssay().getTitle());

        // Sleep timer: 15 minutes, then the screen closes.
        setSleepTimerTo15Minutes(activity);
        // After 14 minutes the 15-minute timer has not fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(activity.isFinishing());
        // One more minute and a second makes 15:01 in total, just past the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sleepTimerClosesTheScreenAfterThePlayerServiceIsLost() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Premium");
        Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 1, EssayScreensFixture.AUDIO);
        // No media info is registered and startService is never called, so nothing plays; only the
        // timer is tested.
        f.store(essay);
        ActivitySwipeEssay activity = f.start(essay);
        f.openListening();
        setSleepTimerTo15Minutes(activity);
        // The system kills the player service; the timer still closes the screen.
        activity.serviceConnection.onServiceDisconnected(new ComponentName(f.app, MediaPlayerService.class));
        // 15 minutes and 1 s covers the whole timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).plusSeconds(1));
        assertTrue(activity.isFinishing());
    }

    private static void setSleepTimerTo15Minutes(ActivitySwipeEssay activity) {
        // The timer button opens a PopupMenu; its listener is called with the sleep item, which
        // shows the options dialog tagged SHOW_TIMER_OPTIONS, and the 15-minute choice is pressed
        // inside it.
        click(activity.getWindow().getDecorView(), R.id.timerBtn);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.setTimeToSleep));
        EssayScreensFixture.idle();
        DialogFragment timer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SHOW_TIMER_OPTIONS");
        assertNotNull(timer);
        click(timer.requireView(), R.id.s15);
    }

    @Test
    public void swipingTheAppAwayRemovesThePlayerNotification() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Premium");
        Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 1, EssayScreensFixture.AUDIO);
        EssayScreensFixture.audio(EssayScreensFixture.AUDIO, 60_000);
        f.store(essay);
        f.start(essay);
        f.openListening();
        f.startService();
        assertPostedOnAChannel(101);
        // onTaskRemoved is what the system calls when the app's task is swiped away; the
        // notification must be gone at once, with no idling.
        f.service.onTaskRemoved(new Intent(Intent.ACTION_MAIN));
        assertNull(shadowOf(f.app.getSystemService(NotificationManager.class)).getNotification(101));
    }

    @Test
    public void longPressStopsARunningTimingCountdown() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Basic");
        Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 1, EssayScreensFixture.AUDIO);
        f.store(essay);
        android.widget.Button start = f.start(essay).findViewById(R.id.starttimingBtn);
        // A tap turns the button to PAUSE, a long press resets it to START TIMING, and the next
        // tap starts it again.
        start.performClick();
        assertEquals("PAUSE", start.getText().toString());
        // performLongClick runs the long-click listener directly, with no touch sequence.
        start.performLongClick();
        assertEquals("START TIMING", start.getText().toString());
        // One tap starts it again.
        start.performClick();
        assertEquals("PAUSE", start.getText().toString());
    }

    @Test
    public void writingTest() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Basic");
        Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 1, EssayScreensFixture.AUDIO);
        Intent intent = new Intent(f.app, ActivityWritingTest.class);
        intent.putExtra("Essay", essay);
        // setup() runs create, start, postCreate, resume and visible in one call.
        ActivityWritingTest activity = Robolectric.buildActivity(ActivityWritingTest.class, intent).setup().get();
        EssayScreensFixture.idle();

        assertEquals("Should cities ban cars?", text(activity, R.id.questionWritingTestTxv));
        assertTrue(text(activity, R.id.timeTextviewWritingTest).startsWith("39 : "));
        // After 61 s of looper time the minutes field reads 38.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(text(activity, R.id.timeTextviewWritingTest).startsWith("38 : "));

        // A leading line break is no word.
        ((EditText) activity.findViewById(R.id.answersheetEditText)).setText("\nCars should be banned.");
        // "\nCars should be banned." counts four words: the leading break adds no empty word.
        assertEquals("4 words", text(activity, R.id.wordCountTxv));
        ((EditText) activity.findViewById(R.id.answersheetEditText)).setText("Cars should be banned from city centres.");
        assertEquals("7 words", text(activity, R.id.wordCountTxv));

        // Submitting a short answer warns, and Save stores it as a test note.
        click(activity.getWindow().getDecorView(), R.id.submitButton);
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        // The positive button is Save; the note is read back after a single idle.
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        EssayScreensFixture.idle();
        List<DocumentSnapshot> notes = f.firestore.collection("Users").document(f.uid)
                .collection("Notes").get().getResult().getDocuments();
        assertEquals(1, notes.size());
        // IsTest "Yes" and the Question field set a writing-test note apart from a key-word note.
        assertEquals("Yes", notes.get(0).get("IsTest"));
        assertEquals("Cars should be banned from city centres.", notes.get(0).get("Content"));
        assertEquals("Should cities ban cars?", notes.get(0).get("Question"));

        // The review of a saved test shows the answer read-only.
        Essay2 note = new Essay2();
        note.setContent("Cars should be banned from city centres.");
        note.setFeedback("Should cities ban cars?");
        Intent review = new Intent(f.app, ActivityWritingTest.class);
        review.putExtra("Note", note);
        ActivityWritingTest reviewing = Robolectric.buildActivity(ActivityWritingTest.class, review).setup().get();
        assertEquals("Cars should be banned from city centres.", text(reviewing, R.id.reviewTestTxv));
        assertEquals(View.VISIBLE, reviewing.findViewById(R.id.reviewTestTxv).getVisibility());
        // In review mode the answer is shown in a TextView and the edit box is GONE.
        assertEquals(View.GONE, reviewing.findViewById(R.id.answersheetEditText).getVisibility());
    }

    @Test
    public void aWritingTestThatCannotBeSavedStaysOpen() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Basic");
        Essay essay = EssayScreensFixture.essay(1, "Cars in cities", 1, EssayScreensFixture.AUDIO);
        // Signing out after the fixture signed in leaves no signed-in user, which is what makes
        // the save fail here.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        Intent intent = new Intent(f.app, ActivityWritingTest.class).putExtra("Essay", essay);
        ActivityWritingTest activity = Robolectric.buildActivity(ActivityWritingTest.class, intent).setup().get();
        EssayScreensFixture.idle();
        ((EditText) activity.findViewById(R.id.answersheetEditText)).setText("Cars should be banned from city centres.");

        click(activity.getWindow().getDecorView(), R.id.submitButton);
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        EssayScreensFixture.idle();

        // The same warning is still the latest dialog, no other dialog replaced it, and the
        // activity does not finish.
        assertTrue(warning == ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFreeUserOnALockedEssayReachesPricing() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Basic");
        Essay essay = EssayScreensFixture.essay(5, "Locked essay", 0, EssayScreensFixture.AUDIO);
        Intent intent = new Intent(f.app, ActivitySwipeEssayLock.class);
        intent.putExtra("Essay", essay);
        // The locked screen is opened directly with the essay, which is not stored first.
        ActivitySwipeEssayLock activity = Robolectric.buildActivity(ActivitySwipeEssayLock.class, intent).setup().get();

        assertEquals("Locked essay", text(activity, R.id.essayNameLock));
        assertEquals("Should cities ban cars?", text(activity, R.id.questionLock));

        click(activity.getWindow().getDecorView(), R.id.readbuttonLock);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button leads to ActivityPricing.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        EssayScreensFixture.idle();
        Intent pricing = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPricing.class.getName(), pricing.getComponent().getClassName());

        // Still unpaid: closing pricing without an upgrade leaves the essay locked (result 2).
        shadowOf(activity).receiveResult(pricing, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
