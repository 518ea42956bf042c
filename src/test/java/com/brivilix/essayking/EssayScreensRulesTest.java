/*
 * Drives ActivitySwipeEssay through EssayScreensFixture to check three rules: what the service
 * plays after an essay ends in each playback state, when the subtitle goes blank, and that a Basic
 * member without a free code for the open essay is stopped at the Listen button. The listening
 * tests share one path through listeningTo, which gives all three addresses 60-second audio,
 * stores the essays, opens the screen on the first one and has the service play it. endOfEssay
 * then ends the current essay by firing the player's completion listener.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.essay.Essay;

/** The rules the essay screens rest on: repeat modes, subtitle timing, the listening gate. */
@RunWith(RobolectricTestRunner.class)
public class EssayScreensRulesTest {

    /**
     * More addresses on the same port where nothing answers; each one gets its own media info, so
     * the service can prepare whichever essay it moves to.
     */
    private static final String SECOND = "http://127.0.0.1:9/audio2.mp3";
    private static final String THIRD = "http://127.0.0.1:9/audio3.mp3";

    /**
     * Only first is opened; the others just join the library, where they become candidates for
     * repeat-all and shuffle.
     */
    private EssayScreensFixture listeningTo(String membership, Essay first, Essay... others) throws Exception {
        EssayScreensFixture f = new EssayScreensFixture(membership);
        EssayScreensFixture.audio(EssayScreensFixture.AUDIO, 60_000);
        EssayScreensFixture.audio(SECOND, 60_000);
        EssayScreensFixture.audio(THIRD, 60_000);
        Essay[] all = new Essay[others.length + 1];
        all[0] = first;
        System.arraycopy(others, 0, all, 1, others.length);
        f.store(all);
        f.start(first);
        f.openListening();
        f.startService();
        return f;
    }

    private static void endOfEssay(EssayScreensFixture f) throws Exception {
        // Fires the completion callback as if the audio had reached its end, then idles so the
        // service's reaction runs on the main looper before the caller checks.
        shadowOf(f.service.getMediaPlayer()).invokeCompletionListener();
        EssayScreensFixture.idle();
    }

    @Test
    public void repeatModesPickTheNextEssay() throws Exception {
        Essay first = EssayScreensFixture.essay(1, "First", 3, EssayScreensFixture.AUDIO);
        EssayScreensFixture f = listeningTo("Premium", first,
                EssayScreensFixture.essay(2, "Second", 2, SECOND),
                EssayScreensFixture.essay(3, "Third", 1, THIRD));
        View playMode = f.activity.findViewById(R.id.playmode);

        // 0: the essay ends and stays paused.
        assertEquals(0, f.service.getPlaybackState());
        // In state 0 the finished essay stays current and is not started again.
        endOfEssay(f);
        assertEquals("First", f.service.getCurrentEssay().getTitle());
        assertFalse(f.service.getMediaPlayer().isPlaying());

        // 1 (repeat one) and 2 (repeat all): the playlist's mode button cycles; 2 goes on in order.
        playMode.performClick();
        // Each click moves one state on: from 0 the first click gives 1, the second gives 2.
        playMode.performClick();
        assertEquals(2, f.service.getPlaybackState());
        int before = f.service.getLibrary().indexOfItem(f.service.getCurrentEssay());
        endOfEssay(f);
        int after = f.service.getLibrary().indexOfItem(f.service.getCurrentEssay());
        // The modulo covers the wrap with three essays: after index 2 comes index 0.
        assertEquals((before + 1) % 3, after);

        // 3 (shuffle) picks another essay.
        playMode.performClick();
        assertEquals(3, f.service.getPlaybackState());
        String playing = f.service.getCurrentEssay().getTitle();
        endOfEssay(f);
        // With three essays, shuffle has two other titles to choose from, and it is expected to
        // take one of them.
        assertNotEquals(playing, f.service.getCurrentEssay().getTitle());

        // Autoplay on the listening page is the same mode 3, and turns it off again.
        f.activity.findViewById(R.id.autoplaybtn).performClick();
        // until idles the main looper for up to 10 s until the state reads 0.
        EssayScreensFixture.until(() -> f.service.getPlaybackState() == 0);
        assertEquals(0, f.service.getPlaybackState());
    }

    @Test
    public void theSubtitleIsEmptyOutsideTheTimedScript() throws Exception {
        Essay essay = EssayScreensFixture.essay(1, "First", 1, EssayScreensFixture.AUDIO);
        EssayScreensFixture f = listeningTo("Premium", essay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // At 3 s the reference's timed slots are running, so a line is shown.
        assertEquals("Topic question.", EssayScreensTest.text(f.activity, R.id.subtitle).trim());
        // The script's last time is 12 s: after it no line is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 3 s plus 10 s puts the clock at 13 s, so the text is empty rather than the last line.
        assertEquals("", EssayScreensTest.text(f.activity, R.id.subtitle));
    }

    @Test
    public void aFreeUserListensOnlyToFreeEssays() throws Exception {
        EssayScreensFixture f = new EssayScreensFixture("Basic");
        Essay essay = EssayScreensFixture.essay(4, "Not free", 1, EssayScreensFixture.AUDIO);
        EssayScreensFixture.audio(EssayScreensFixture.AUDIO, 60_000);
        // The free code is for essay 1, but the essay opened is number 4.
        f.freeCode(1);
        f.store(essay);
        f.start(essay);
        f.activity.findViewById(R.id.listenbutton).performClick();
        EssayScreensFixture.until(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull("the premium dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the premium dialog shows, the listening pager stays GONE.
        assertEquals(View.GONE, f.activity.findViewById(R.id.pagerListen).getVisibility());
    }
}
