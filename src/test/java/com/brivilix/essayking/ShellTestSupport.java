package com.brivilix.essayking;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wordpress.WordPressServer;

/**
 * Test plumbing for the main shell, sign-in, blog tab, settings, notification and home/library/search
 * tests: a clean store, signed-out user, fresh databases and settings per test (the blog's base URL
 * pointing at a local WordPress stand-in); the main looper idled while the program's AsyncTasks and
 * Firestore callbacks finish.
 */
final class ShellTestSupport {
    private ShellTestSupport() {
    }

    private static WordPressServer blogServer;

    /** One local WordPress stand-in for all tests, so MainActivity's blog sync never calls the fixed host. */
    static synchronized WordPressServer blogServer() throws Exception {
        if (blogServer == null) {
            blogServer = WordPressServer.start(0);
        }
        return blogServer;
    }

    static void reset() throws Exception {
        FirebaseFirestore.clearForTests();
        FirebaseAuth.getInstance().signOut();
        DataTestSupport.resetDatabases();
        prefs().edit().clear().putString(WordPressServer.BASE_URL_KEY, blogServer().baseUrl()).commit();
        DataTestSupport.givePicassoAContext();
    }

    /** Leaves no signed-in user or stored documents behind for the next test class. */
    static void cleanUp() {
        FirebaseFirestore.clearForTests();
        FirebaseAuth.getInstance().signOut();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Signs a local user in, as the sign-in stand-in does, and returns the uid. */
    static String signIn() {
        FirebaseAuth.getInstance().signInAnonymously();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The user's document as the program's sync code writes it, with the given membership. */
    static void putUser(String uid, String membership) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("Membership", membership);
        FirebaseFirestore.getInstance().collection("Users").document(uid).set(user);
    }

    static DocumentSnapshot doc(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult();
    }

    /** Idles the main looper until the condition holds (at most 10 s); returns whether it does. */
    static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
