package com.brivilix.essayking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as the launcher does (StartActivity, under Robolectric) and prints what the
 * screen it opens shows. Run: mvn -B -q test -Dtest=StartRun 2>/dev/null
 * (stderr holds only Robolectric's notes and the stack traces the program's own catches print).
 * With -DsignedIn=true the "Login" setting is on and a local user is signed in (as an earlier
 * sign-in leaves it), so StartActivity goes on to MainActivity, whose tabs are printed.
 * The blog sync talks to the local WordPress stand-in, not the fixed host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a common phone screen
public class StartRun {

    @Test
    public void run() throws Exception {
        ShellTestSupport.reset();
        if (Boolean.getBoolean("signedIn")) {
            ShellTestSupport.prefs().edit().putBoolean("Login", true).commit();
            FirebaseAuth.getInstance().signInAnonymously();
        }

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(start);
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("StartActivity opens: " + next.getComponent().getShortClassName());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        if (opened instanceof MainActivity) {
            MainActivity main = (MainActivity) opened;
            ShellTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer1) != null);
            printTabs(main);
        } else {
            shadowOf(Looper.getMainLooper()).idle();
            print(opened);
        }
    }

    private static void print(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        for (String line : texts(activity.findViewById(android.R.id.content))) {
            System.out.println("  " + line);
        }
    }

    private static void printTabs(MainActivity main) {
        int[] containers = {R.id.fragmentcontainer1, R.id.fragmentcontainer2, R.id.fragmentcontainer3, R.id.fragmentcontainer4};
        int[] items = {R.id.menu_explore, R.id.menu_library, R.id.menu_me, R.id.menu_blog};
        Menu menu = main.bottomNavigation.getMenu();
        System.out.println("MainActivity tabs:");
        for (int i = 0; i < items.length; i++) {
            main.bottomNavigation.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(containers[i]);
            System.out.println("  [" + menu.findItem(items[i]).getTitle() + "] "
                    + (fragment == null ? "(empty)" : fragment.getClass().getSimpleName()));
            View shown = main.findViewById(containers[i]);
            List<String> lines = texts(shown);
            for (int l = 0; l < lines.size() && l < 12; l++) {
                System.out.println("      " + lines.get(l));
            }
        }
        main.bottomNavigation.setSelectedItemId(R.id.menu_explore);
    }

    /** The texts of the shown text views and buttons, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return; // hidden, or off screen (another pager page)
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            if (!text.isEmpty()) {
                out.add(text.length() > 100 ? text.substring(0, 100) + "..." : text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
