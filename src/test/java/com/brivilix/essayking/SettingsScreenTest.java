/*
 * Tests ActivitySetting for a signed-in user. Each test resets shared state with ShellTestSupport,
 * sets the Login preference, and signs in and stores a user with a membership through putUser. It
 * then opens the screen and waits with idleUntil for the membership line. Switch clicks are
 * checked through the default preferences and the alarms AlarmManager holds, and links and
 * sign-out through the activities the screen starts.
 */
package com.brivilix.essayking;

import static com.brivilix.essayking.ShellTestSupport.idleUntil;
import static com.brivilix.essayking.ShellTestSupport.prefs;
import static com.brivilix.essayking.ShellTestSupport.putUser;
import static com.brivilix.essayking.ShellTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Settings: membership line, switches saved and read back, the four daily alarms, links and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.reset();
        // commit writes synchronously, so Login is true before any screen opens.
        prefs().edit().putBoolean("Login", true).commit();
    }

    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
    }

    private static ActivitySetting open() {
        return Robolectric.buildActivity(ActivitySetting.class).setup().get();
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Alarms are read from the shadow AlarmManager, which records each scheduled alarm with
        // its trigger time, interval and PendingIntent.
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(manager).getScheduledAlarms();
    }

    @Test
    public void basicUserSwitchesAreSavedReadBackAndScheduleTheDailyWordAlarms() {
        // A Basic user sees the upgrade button, which starts ActivityPricing for a result.
        putUser(signIn(), "Basic");
        ActivitySetting settings = open();
        TextView status = settings.findViewById(R.id.membershipstatusTxv);
        assertTrue(idleUntil(() -> "Basic".equals(status.getText().toString())));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.upgradeNowBtn).getVisibility());
        settings.findViewById(R.id.upgradeNowBtn).performClick();
        ShadowActivity.IntentForResult pricing = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ActivityPricing.class.getName(), pricing.intent.getComponent().getClassName());

        CheckBox sound = settings.findViewById(R.id.soundSettingCheckbox);
        CheckBox words = settings.findViewById(R.id.notiCheckbox);
        // Both switches read as on before either is touched.
        assertTrue(sound.isChecked());
        assertTrue(words.isChecked());

        sound.performClick();
        assertFalse(prefs().getBoolean("AppSound", true));
        words.performClick();
        assertFalse(prefs().getBoolean("VocabNoti", true));
        // Turning word notifications off leaves no scheduled alarm.
        assertTrue(alarms().isEmpty());

        // Turning them back on saves true and schedules the daily alarms checked below.
        words.performClick();
        assertTrue(prefs().getBoolean("VocabNoti", false));
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            // Each alarm repeats every AlarmManager.INTERVAL_DAY (86,400,000 ms) and targets
            // AlarmVocabReceiver.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(AlarmVocabReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Trigger times are turned into local HH:mm, e.g. 12:30 for an alarm at half past
            // noon.
            times.add(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
        // Sorted because the order in which alarms are scheduled is not part of the check; exactly
        // these four times must be present.
        Collections.sort(times);
        assertEquals(List.of("08:00", "12:30", "16:30", "20:30"), times);

        // A fresh screen reads the saved values back: sound off, word alarms on.
        ActivitySetting again = open();
        assertFalse(((CheckBox) again.findViewById(R.id.soundSettingCheckbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.notiCheckbox)).isChecked());

        again.findViewById(R.id.rateusLNL).performClick();
        Intent store = shadowOf(again).getNextStartedActivity();
        // Rate us opens the store's details page for this app's package.
        assertEquals("market://details?id=" + again.getPackageName(), store.getDataString());
    }

    @Test
    public void premiumUserSeesTheRenewalDateAndHowToCancel() {
        // Thirty days ahead: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, saved as a decimal string
        // under ExpiryTime.
        long expiry = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        prefs().edit().putString("ExpiryTime", String.valueOf(expiry)).commit();
        putUser(signIn(), "Premium");
        ActivitySetting settings = open();
        TextView status = settings.findViewById(R.id.membershipstatusTxv);

        // The status line shows that expiry as dd/MM/yyyy in the default locale.
        String renew = "Premium - Renew on " + new SimpleDateFormat("dd/MM/yyyy").format(new Date(expiry));
        assertTrue(idleUntil(() -> renew.equals(status.getText().toString())));
        assertEquals(View.GONE, settings.findViewById(R.id.upgradeNowBtn).getVisibility());
        TextView cancel = settings.findViewById(R.id.upgradeNowTxv);
        assertEquals("Cancel subscription", cancel.getText().toString());
        // For premium, the same text view reads Cancel subscription, and tapping it shows an
        // instruction dialog.
        cancel.performClick();
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());
    }

    @Test
    public void logoutClearsTheFlagSignsOutAndOpensLogin() {
        putUser(signIn(), "Basic");
        ActivitySetting settings = open();
        settings.findViewById(R.id.logoutTxv).performClick();

        // Logout clears Login and signs out at once; finishing with result code 8 and starting
        // LoginActivity are then checked, the finish after waiting for it.
        assertFalse(prefs().getBoolean("Login", true));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(idleUntil(settings::isFinishing));
        assertEquals(8, shadowOf(settings).getResultCode());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
