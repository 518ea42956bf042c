package com.brivilix.essayking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomDatabase;

import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Test plumbing for the group-1 data tests: the program reads Room off the main thread (its own
 * AsyncTasks), so the tests do too; LiveData is observed with the main looper idled.
 */
final class DataTestSupport {
    private static final long TIMEOUT_MS = 10_000;

    private DataTestSupport() {
    }

    /** Each test gets fresh databases: the singletons are dropped and closed. */
    static void resetDatabases() throws Exception {
        for (Class<?> c : new Class<?>[]{EssayRoomDatabase.class, GuideRoomDatabase.class, SCRoomDatabase.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            RoomDatabase db = (RoomDatabase) f.get(null);
            if (db != null) {
                db.close();
            }
            f.set(null, null);
        }
        // The lifecycle library keeps the first application it is given for every later
        // AndroidViewModel; dropped here, the view models open this test's databases, not an earlier one's.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Runs the call on a background thread, as the program's AsyncTasks do. */
    static <T> T onBackground(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /** Repeats the background call until its answer passes the check (writes go through AsyncTasks). */
    static <T> T await(Callable<T> call, Predicate<T> done) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        T value = onBackground(call);
        while (!done.test(value) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            value = onBackground(call);
        }
        return value;
    }

    /** Observes the LiveData until its value passes the check; returns the last value seen. */
    static <T> T observe(LiveData<T> liveData, Predicate<T> done) throws Exception {
        final Object[] last = new Object[1];
        Observer<T> observer = value -> last[0] = value;
        liveData.observeForever(observer);
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked") T value = (T) last[0];
                if (value != null && done.test(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
            @SuppressWarnings("unchecked") T value = (T) last[0];
            return value;
        } finally {
            liveData.removeObserver(observer);
        }
    }

    /** Robolectric does not start the manifest's PicassoProvider, which hands Picasso its context on a device. */
    static void givePicassoAContext() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per test process
        }
    }
}
