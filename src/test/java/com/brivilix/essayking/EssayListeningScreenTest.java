package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(20000, 0));
        essay = new Essay(7, "Cities", "Some say cities grow too fast.",
                "First sentence here. Second one follows. Third closes it.", "", "", "essay", "", "",
                audio, "file://" + png.getAbsolutePath(), "Society", "");
        essay.setReference("0,5,12,20");
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(5);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void listeningScreenPlaysTheAudioAndShowsTheSentenceBeingRead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssayListeningActivity.class).putExtra("EssayLis", essay);
        EssayListeningActivity activity = Robolectric.buildActivity(EssayListeningActivity.class, intent).setup().get();
        assertEquals("Cities", ((TextView) activity.findViewById(R.id.essayNameListact)).getText().toString());
        assertEquals("Society", ((TextView) activity.findViewById(R.id.essayTopicListact)).getText().toString());

        runFor(6000);

        TextView subtitle = activity.findViewById(R.id.subtitle);
        assertEquals("Second one follows. ", subtitle.getText().toString());
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekbarListenAct)).getProgress());
        assertEquals("0:20", ((TextView) activity.findViewById(R.id.totalTime)).getText().toString());
        assertEquals(View.GONE, subtitle.getVisibility());
        activity.findViewById(R.id.textfragment).performClick();
        assertEquals(View.VISIBLE, subtitle.getVisibility());

        // Next sentence jumps to the start of the third one.
        activity.findViewById(R.id.nextSentence).performClick();
        runFor(1100);
        assertEquals("Third closes it.", subtitle.getText().toString());
    }

    @Test
    public void newEssayActivityShowsItsLayout() {
        NewEssayActivity activity = Robolectric.buildActivity(NewEssayActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
