package com.brivilix.essayking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import app.essay.Essay;

/**
 * Set-up for the essay-screen tests: a signed-in user with the given membership, essays stored in
 * Room through the program's view model, and ActivitySwipeEssay started as HomeFragment starts it
 * (extra "Essay"), bound to a MediaPlayerService whose audio Robolectric's ShadowMediaPlayer plays.
 */
final class EssayScreensFixture {
    /** No server answers at these addresses: image loads fail quietly, as on a device offline. */
    static final String AUDIO = "http://127.0.0.1:9/audio1.mp3";

    final Application app = RuntimeEnvironment.getApplication();
    final FirebaseFirestore firestore;
    final String uid;
    MediaPlayerService service;
    ActivityController<ActivitySwipeEssay> controller;
    ActivitySwipeEssay activity;

    EssayScreensFixture(String membership) throws Exception {
        DataTestSupport.givePicassoAContext();
        DataTestSupport.resetDatabases();
        FirebaseFirestore.clearForTests();
        firestore = FirebaseFirestore.getInstance();
        FirebaseAuth.getInstance().signOut();
        uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("Membership", membership);
        firestore.collection("Users").document(uid).set(user);
    }

    /**
     * A task-2 essay: question, a two-sentence answer, main ideas, two key words, subtitle times
     * (seconds) for the composed listening script, and audio at {@code audio}.
     */
    static Essay essay(int number, String title, int rank, String audio) {
        Essay essay = new Essay(number, title, "Should cities ban cars?",
                "Cars pollute the air. Public transport is cleaner.",
                "Introduction: cars. Body 1: air. Body 2: noise. Conclusion: ban them.",
                "pollute:make dirty@transport:moving people", "Task 2", "Environment", "",
                audio, "http://127.0.0.1:9/cover" + number + ".png", "Topic " + number, "Opinion");
        essay.setRank(rank);
        essay.setReference("0,2,4,6,8,10,12:60");
        return essay;
    }

    /** Stores the essays through the program's view model and waits for the library to hold them. */
    void store(Essay... essays) throws Exception {
        EssayViewModel3 viewModel = new EssayViewModel3(app);
        viewModel.insertPosts(essays);
        DataTestSupport.await(() -> viewModel.getLatestPosts(), list -> list.size() == essays.length);
    }

    static void audio(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Starts the screen with the essay as HomeFragment does; the service binds once the library
     * LiveData answers, before the pages are laid out, as on a device where the query is quick.
     */
    ActivitySwipeEssay start(Essay essay) throws Exception {
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
        Intent intent = new Intent(app, ActivitySwipeEssay.class);
        intent.putExtra("Essay", essay);
        controller = Robolectric.buildActivity(ActivitySwipeEssay.class, intent);
        activity = controller.get();
        controller.create().start();
        long end = System.currentTimeMillis() + 10_000;
        while (activity.getActiveService() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        controller.postCreate(null).resume().visible();
        idle();
        return activity;
    }

    void freeCode(int number) {
        firestore.collection("FreeCode").document(String.valueOf(number)).set(new HashMap<String, Object>());
    }

    /** The header page's Listen button: the listening pager appears if the user may listen. */
    void openListening() throws Exception {
        activity.findViewById(R.id.listenbutton).performClick();
        until(() -> activity.findViewById(R.id.pagerListen).getVisibility() == android.view.View.VISIBLE);
    }

    /** The service gets the start intent the listening page sent, and plays once prepared. */
    void startService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            throw new AssertionError("the listening page starts MediaPlayerService");
        }
        service.onStartCommand(started, 0, 1);
        until(() -> service.getMediaPlayer().isPlaying());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the check holds (Room and the Firestore stand-in answer on other threads). */
    static void until(java.util.function.BooleanSupplier check) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }
}
