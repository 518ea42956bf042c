/*
 * Builds EssayActivity from an Essay extra, checks its header texts, and follows its listen and
 * read buttons. The reading screen is then built from the exact intent the read button produced
 * and checked the same way. Both screens must hand the same Essay to the listening screen under
 * the EssayLis extra.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.essay.Essay;

/** EssayActivity shows an essay's header and leads to its reading and listening screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderEssayScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called before any activity is built, since the Essay given to these screens carries
        // image and audio URLs.
        DataTestSupport.givePicassoAContext();
    }

    /**
     * Reads a view's text; the id must belong to a TextView or the cast throws.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void essayScreenOpensReadingAndListening() {
        // Title, question, content and topic are the values asserted below; the other fields only
        // have to be present.
        Essay essay = new Essay(3, "Cars in cities", "Should cars be banned from city centres?",
                "Cities would be quieter without cars.", "Note", "word", "Answer two", "Subject", "",
                "http://localhost:1/3.mp3", "http://localhost:1/3.png", "Transport", "Task 2");
        EssayActivity<?> activity = Robolectric.buildActivity(EssayActivity.class,
                new Intent(app, EssayActivity.class).putExtra("Essay", essay)).setup().get();
        assertEquals("Should cars be banned from city centres?", text(activity, R.id.questionOpenEssay));
        assertEquals("Transport", text(activity, R.id.essayTopicCollapsingToolbar));
        assertEquals("Cars in cities", text(activity, R.id.EssayNameCollapsingToolBar));

        // Each intent is taken right after its click, because getNextStartedActivity removes the
        // oldest started intent from the queue.
        activity.findViewById(R.id.listenbutton).performClick();
        Intent listen = shadowOf(activity).getNextStartedActivity();
        assertEquals(EssayListeningActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("Cars in cities", ((Essay) listen.getSerializableExtra("EssayLis")).getTitle());

        // The read intent is reused unchanged below, so the reading screen gets exactly what
        // EssayActivity sent.
        activity.findViewById(R.id.readbutton).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(EssayReadingActivity.class.getName(), read.getComponent().getClassName());

        // The reading screen shows the question and the answer, and leads on to listening.
        EssayReadingActivity reading = Robolectric.buildActivity(EssayReadingActivity.class, read).setup().get();
        assertEquals("Should cars be banned from city centres?", text(reading, R.id.essayQuestion));
        assertEquals("Cities would be quieter without cars.", text(reading, R.id.essayContent));
        // Listening from the reading screen must pass the same Essay under the same EssayLis key
        // as EssayActivity does.
        reading.findViewById(R.id.listenEssaybutton).performClick();
        Intent listenFromReading = shadowOf(reading).getNextStartedActivity();
        assertEquals(EssayListeningActivity.class.getName(), listenFromReading.getComponent().getClassName());
        assertEquals("Cars in cities", ((Essay) listenFromReading.getSerializableExtra("EssayLis")).getTitle());
    }
}
