/*
 * Tests ActivityPricing and PremiumWelcomeDialogFragment, with each test signing in anonymously
 * first. The screen reads an optional ActiveSales/SmallSale document to choose between sale and
 * normal plans. Purchases are injected through BillingClient.setPurchasesForTests, and membership
 * is read back from the user's document in the Users collection. Tasks from FirebaseAuth and
 * Firestore are read with getResult straight away. clear resets purchases, sign-in and stored
 * documents after each test.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.essay.PremiumWelcomeDialogFragment;

/** The pricing screen, its sale countdown, an unpaid purchase attempt, and the premium welcome. */
@RunWith(RobolectricTestRunner.class)
public class PricingScreenTest {

    private String uid;

    @Before
    public void signIn() {
        // The uid keys the Users document that membership() reads.
        uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
    }

    @After
    public void clear() {
        // Resets everything the tests set, so no injected purchase, signed-in user or stored
        // document carries into the next test.
        BillingClient.setPurchasesForTests(null);
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.clearForTests();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Object membership() {
        DocumentSnapshot user = FirebaseFirestore.getInstance().collection("Users").document(uid).get().getResult();
        // Null when the user has no document yet; otherwise the Membership field as stored.
        return user.exists() ? user.get("Membership") : null;
    }

    @Test
    public void smallSaleShowsItsPlansAndCountdownAndAPlanTapStaysUnpaid() {
        Map<String, Object> sale = new HashMap<>();
        // ExpiredTime is a day-precision date three days ahead: now plus 3 × 24 × 3600 × 1000 =
        // 259,200,000 ms, formatted dd.MM.yyyy, so the countdown still has whole days left and
        // shows " days ".
        sale.put("ExpiredTime", new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000)));
        FirebaseFirestore.getInstance().collection("ActiveSales").document("SmallSale").set(sale);

        Activity pricing = Robolectric.buildActivity(ActivityPricing.class, new Intent()).setup().get();
        idle();

        assertEquals(View.VISIBLE, pricing.findViewById(R.id.offerEndingBoard).getVisibility());
        assertEquals(View.VISIBLE, pricing.findViewById(R.id.sale30PriceLayout).getVisibility());
        assertEquals(View.GONE, pricing.findViewById(R.id.normalPriceLayout).getVisibility());
        assertTrue(((TextView) pricing.findViewById(R.id.countdown)).getText().toString().contains(" days "));

        // Tapping a plan with no purchase injected leaves the screen open with result code 2 and
        // writes no membership.
        pricing.findViewById(R.id.threemonthsubButtonSale30).performClick();
        idle();
        assertFalse(pricing.isFinishing());
        assertEquals(2, Shadows.shadowOf(pricing).getResultCode());
        assertNull(membership());
    }

    @Test
    public void withoutASaleTheNormalPlansShow() {
        Activity pricing = Robolectric.buildActivity(ActivityPricing.class, new Intent()).setup().get();
        idle();
        assertEquals(View.VISIBLE, pricing.findViewById(R.id.normalPriceLayout).getVisibility());
        assertEquals(View.GONE, pricing.findViewById(R.id.offerEndingBoard).getVisibility());
    }

    @Test
    public void aCompletedPurchaseMakesTheUserPremiumAndReturnsSeven() throws Exception {
        Activity pricing = Robolectric.buildActivity(ActivityPricing.class, new Intent()).setup().get();
        idle();
        // Injects a purchased one-month product (purchaseState 0) with an empty signature, only
        // after the screen is set up.
        BillingClient.setPurchasesForTests(Collections.singletonList(new Purchase(
                "{\"productId\":\"essaykingpremium1month\",\"purchaseToken\":\"t1\",\"packageName\":\"p\",\"purchaseState\":0}", "")));
        idle();

        // The screen finishes with result code 7 at once, but the membership write lands later, so
        // polling follows.
        assertTrue(pricing.isFinishing());
        assertEquals(7, Shadows.shadowOf(pricing).getResultCode());
        // Up to 50 rounds of 100 ms, about 5 s, idling each time until Membership appears.
        for (int i = 0; i < 50 && membership() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("Premium", membership());
    }

    @Test
    public void premiumWelcomeCountsDownThenReopensItsHost() {
        // A bare FragmentActivity hosts the dialog, so the restart checked at the end must name
        // that class.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        new PremiumWelcomeDialogFragment().show(host.get().getSupportFragmentManager(), "Show Premium Welcome");
        idle();
        // After 1.5 s the welcome text is in place.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        PremiumWelcomeDialogFragment dialog = (PremiumWelcomeDialogFragment)
                host.get().getSupportFragmentManager().findFragmentByTag("Show Premium Welcome");
        assertTrue(((TextView) dialog.getView().findViewById(R.id.welcomemessageTxv)).getText().toString()
                .contains("You have been upgraded successfully!"));

        // Six more seconds, 7.5 s in all, end the countdown: the host finishes and starts its own
        // class again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(host.get().isFinishing());
        assertEquals(FragmentActivity.class.getName(),
                Shadows.shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
