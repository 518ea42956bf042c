/*
 * Robolectric tests of EssayListeningActivity playing an essay from temporary files, plus a layout
 * check of NewEssayActivity. setUp writes a 40 by 30 PNG and registers a 20-second audio file with
 * ShadowMediaPlayer. It then builds an Essay whose date holds the audio path, whose type holds the
 * image, and whose reference holds sentence start times. listen() starts the screen with that
 * essay under "EssayLis". runFor advances the main looper in 100 ms steps so the player's timed
 * updates run. The tests check subtitles and progress, a failed load, the controls after the end,
 * and the release on leaving.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.essay.Essay;

/** The older listening screen plays an essay's audio with its subtitles; NewEssayActivity shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class EssayListeningScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Essay essay;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.givePicassoAContext();
        File png = folder.newFile("essay.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        String audio = "file://" + folder.newFile("essay.mp3").getAbsolutePath();
        // MediaInfo(20000, 0) means 20000 ms of audio, prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(20000, 0));
        essay = new Essay(7, "Cities", "Some say cities grow too fast.",
                "First sentence here. Second one follows. Third closes it.", "", "", "essay", "", "",
                audio, "file://" + png.getAbsolutePath(), "Society", "");
        // The start times are in seconds: sentence one runs from 0 to 5, two from 5 to 12, and
        // three from 12 to 20.
        essay.setReference("0,5,12,20");
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            // A short real sleep lets work on other threads catch up between looper steps.
            Thread.sleep(5);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void listeningScreenPlaysTheAudioAndShowsTheSentenceBeingRead() throws Exception {
        EssayListeningActivity activity = listen().get();
        assertEquals("Cities", ((TextView) activity.findViewById(R.id.essayNameListact)).getText().toString());
        assertEquals("Society", ((TextView) activity.findViewById(R.id.essayTopicListact)).getText().toString());

        // At 6 s the time falls between 5 and 12, so the second sentence is shown.
        runFor(6000);

        TextView subtitle = activity.findViewById(R.id.subtitle);
        assertEquals("Second one follows. ", subtitle.getText().toString());
        // 6 s of 20 s is 30 percent, which matches the progress of 30.
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekbarListenAct)).getProgress());
        // The 20000 ms duration is shown as minutes and seconds.
        assertEquals("0:20", ((TextView) activity.findViewById(R.id.totalTime)).getText().toString());
        // Subtitles start hidden, and a tap on the text area shows them.
        assertEquals(View.GONE, subtitle.getVisibility());
        activity.findViewById(R.id.textfragment).performClick();
        assertEquals(View.VISIBLE, subtitle.getVisibility());

        // Next sentence jumps to the start of the third one.
        activity.findViewById(R.id.nextSentence).performClick();
        // Playback now runs from 12 s, inside the third sentence; 1.1 s gives the subtitle time to
        // follow.
        runFor(1100);
        assertEquals("Third closes it.", subtitle.getText().toString());
    }

    private static int icon(EssayListeningActivity activity) {
        // Compares the drawable's resource id, which tells the play icon from the pause icon.
        return Shadows.shadowOf(((ImageButton) activity.findViewById(R.id.playbtn)).getDrawable()).getCreatedFromResId();
    }

    private ActivityController<EssayListeningActivity> listen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssayListeningActivity.class).putExtra("EssayLis", essay);
        return Robolectric.buildActivity(EssayListeningActivity.class, intent).setup();
    }

    @Test
    public void anAudioThatFailsToLoadIsShownAsNotPlaying() throws Exception {
        String missing = "file:///nowhere/missing.mp3";
        // Loading this source throws, as a missing file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("not found"));
        essay.setDate(missing);
        EssayListeningActivity activity = listen().get();
        // After the failed load the button must show play, not pause.
        runFor(500);

        assertEquals(R.drawable.ic_play_circle_outline_black_56dp, icon(activity));
    }

    @Test
    public void afterTheEndSpeedAndSeekBarWaitForPlayAndReplayWhilePausedPlaysAgain() throws Exception {
        EssayListeningActivity activity = listen().get();
        // 21 s passes the 20-second end, so playback has finished and the play icon is back.
        runFor(21000);
        assertEquals(R.drawable.ic_play_circle_outline_black_56dp, icon(activity));

        activity.findViewById(R.id.speedControl).performClick();
        assertEquals("1.25x", ((TextView) activity.findViewById(R.id.speedControl)).getText().toString());
        SeekBar seekBar = activity.findViewById(R.id.seekbarListenAct);
        // After the end, a seek bar touch leaves the player stopped, unlike the touch while paused
        // further down.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.ic_play_circle_outline_black_56dp, icon(activity));

        // Play, let one second run, then pause.
        activity.findViewById(R.id.playbtn).performClick();
        runFor(1000);
        activity.findViewById(R.id.playbtn).performClick();
        assertEquals(R.drawable.ic_play_circle_outline_black_56dp, icon(activity));
        // A touch on the seek bar plays again, so one tap pauses.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.ic_pause_circle_outline_black_56dp, icon(activity));
        activity.findViewById(R.id.playbtn).performClick();
        assertEquals(R.drawable.ic_play_circle_outline_black_56dp, icon(activity));
        // The trim button plays again from the start: 6 s later the second sentence shows again.
        activity.findViewById(R.id.trimbtn).performClick();
        assertEquals(R.drawable.ic_pause_circle_outline_black_56dp, icon(activity));
        runFor(6000);
        assertEquals("Second one follows. ", ((TextView) activity.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void leavingTheScreenReleasesThePlayerAndItsNotification() throws Exception {
        ActivityController<EssayListeningActivity> controller = listen();
        NotificationManager notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        runFor(2000);
        assertEquals(1, Shadows.shadowOf(notifications).size());
        // Reads the private mediaPlayer field so its state can be checked after destroy.
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");

        // Taking the screen through pause, stop and destroy must cancel the notification.
        controller.pause().stop().destroy();
        assertEquals(0, Shadows.shadowOf(notifications).size());
        // END is the state a MediaPlayer enters once released.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
    }

    @Test
    public void newEssayActivityShowsItsLayout() {
        NewEssayActivity activity = Robolectric.buildActivity(NewEssayActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // One FrameLayout child in the content frame shows that the layout was set.
        assertEquals(1, content.getChildCount());
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
