/*
 * Drives the launcher route and the sign-in flow under Robolectric. StartActivity chooses
 * LoginActivity or MainActivity from the stored "Login" flag. LoginActivity pages through
 * onboarding and then starts LocalSignInActivity for a result, which the tests feed back through
 * the shadow. They then check the stored user document, the flags, the toast and the next screen.
 * Each test begins with ShellTestSupport.reset() and ends with cleanUp(), so no settings,
 * databases or signed-in user carry over between tests.
 */
package com.brivilix.essayking;

import static com.brivilix.essayking.ShellTestSupport.doc;
import static com.brivilix.essayking.ShellTestSupport.idleUntil;
import static com.brivilix.essayking.ShellTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.LocalSignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Start routing, onboarding and sign-in (LoginActivity; the older ActivityLogin: OlderLoginAndPushTest). */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Before
    public void setUp() throws Exception {
        // reset() clears the default preferences, so "Login" and "BoardingDone" both read false at
        // the start of every test.
        ShellTestSupport.reset();
    }

    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one intent. It
     * returns null once nothing more was started, which is what ends the draining loop in the
     * cancel test.
     */
    static String startedClass(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startSendsAFirstRunToLoginAndASignedInUserToMain() {
        // With the preferences cleared, "Login" reads false here, so StartActivity routes to
        // LoginActivity and finishes itself.
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedClass(first));
        assertTrue(first.isFinishing());

        prefs().edit().putBoolean("Login", true).commit();
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedClass(later));
        assertTrue(later.isFinishing());
    }

    /** Runs the sign-in screen the intent names and hands its result back, as the system does. */
    static void signInThrough(Activity caller, ShadowActivity.IntentForResult request) {
        assertEquals(LocalSignInActivity.class.getName(), request.intent.getComponent().getClassName());
        // Runs setup with the request intent so the sign-in screen finishes with its result code
        // and intent. receiveResult then hands these to the caller's onActivityResult together
        // with the original request.
        Activity signIn = Robolectric.buildActivity(LocalSignInActivity.class, request.intent).setup().get();
        shadowOf(caller).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    @Test
    public void onboardingPagesThroughToLoginAndSignInStoresTheUserAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewPager pager = login.findViewById(R.id.boardingViewPager);
        Button next = login.findViewById(R.id.nextButton);

        // Five clicks move the pager from page 0 to page 5, and the button reads "Next" on every
        // page before the last.
        for (int page = 0; page < 5; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
        }
        assertEquals(5, pager.getCurrentItem());
        assertEquals("Login", next.getText().toString());

        // On the last page the same button starts sign-in for a result with request code 1.
        next.performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        signInThrough(login, request);
        // Handling the result goes through Firestore callbacks on the main looper, so the test
        // idles until LoginActivity finishes rather than checking at once.
        assertTrue(idleUntil(login::isFinishing));

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, doc("Users", uid).getString("uid"));
        assertTrue(prefs().getBoolean("Login", false));
        assertTrue(prefs().getBoolean("BoardingDone", false));
        assertEquals(MainActivity.class.getName(), startedClass(login));
        assertEquals("Login successful!", ShadowToast.getTextOfLatestToast());

        // A returning user (onboarding done) starts on the last page with the Login button.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The "BoardingDone" flag written by the sign-in makes a fresh LoginActivity open on page
        // 5 with the Login label.
        assertEquals(5, ((ViewPager) again.findViewById(R.id.boardingViewPager)).getCurrentItem());
        assertEquals("Login", ((Button) again.findViewById(R.id.nextButton)).getText().toString());
    }

    /** A sign-in result carrying the stand-in's error with the given code (1 = no network). */
    private static Intent failedSignIn(int errorCode) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("google.com");
        parcel.writeInt(1);
        parcel.writeInt(errorCode);
        parcel.writeString("sign-in failed");
        // Writing leaves the parcel positioned at its end, so it is rewound before CREATOR reads
        // the values back. recycle() runs only after the response has been built.
        parcel.setDataPosition(0);
        IdpResponse response = IdpResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent().putExtra("extra_idp_response", response);
    }

    @Test
    public void cancelledOrFailedSignInSaysSoAndStaysOnLogin() {
        // Marking onboarding done makes the first click start sign-in.
        prefs().edit().putBoolean("BoardingDone", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.nextButton);

        button.performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancel with no data gives the cancelled toast. The two failures below carry a
        // response: error code 1 gives the network message, and code 3 gives the generic one.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("Login cancelled!", ShadowToast.getTextOfLatestToast());

        button.performClick();
        signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, failedSignIn(1));
        assertEquals("Login failed. Please check your network connection!", ShadowToast.getTextOfLatestToast());

        button.performClick();
        signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, failedSignIn(3));
        assertEquals("Login failed!", ShadowToast.getTextOfLatestToast());

        assertFalse(prefs().getBoolean("Login", false));
        // Drains every started intent and requires each one to be the sign-in screen, which shows
        // that no result opened MainActivity.
        for (String started; (started = startedClass(login)) != null; ) {
            assertEquals(LocalSignInActivity.class.getName(), started);
        }
        assertFalse(login.isFinishing());
    }
}
