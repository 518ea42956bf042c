package com.brivilix.essayking;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import app.essay.Essay;

/** Shared set-up for the home, library, search and learning-tab tests: a signed-in user, stored data, MainActivity. */
final class HomeLibrarySearchFixture {
    /** No server answers here: image loads fail quietly, as on a device offline. */
    static final String IMAGE = "http://127.0.0.1:9/essay.png";

    final Application app = RuntimeEnvironment.getApplication();
    final FirebaseFirestore firestore;
    final String uid;

    HomeLibrarySearchFixture(String membership) throws Exception {
        ShellTestSupport.reset();
        firestore = FirebaseFirestore.getInstance();
        uid = ShellTestSupport.signIn();
        ShellTestSupport.putUser(uid, membership);
    }

    /** An essay document in the collection MainActivity syncs into Room. */
    void essayDoc(int number, String name, String topic, String essayType, String answer2) {
        Map<String, Object> d = new HashMap<>();
        d.put("name", name);
        d.put("question", "Question of " + name);
        d.put("topic", topic);
        d.put("essayType", essayType);
        d.put("answer1", "Answer");
        d.put("answer2", answer2);
        d.put("audioLink", "");
        d.put("imageLink", IMAGE);
        d.put("vocabulary1", "word" + number + "@");
        d.put("vocabulary2", "");
        d.put("subtitleTime", "");
        d.put("note1", "Note");
        d.put("note2", "");
        firestore.collection("EssaysNew").document(String.valueOf(number)).set(d);
    }

    void freeCode(int number) {
        firestore.collection("FreeCode").document(String.valueOf(number)).set(new HashMap<String, Object>());
    }

    /** Puts essays straight into the library table (rank = library order), off the main thread as Room requires. */
    void inLibrary(Essay... essays) throws Exception {
        Thread t = new Thread(() -> EssayRoomDatabase.getInstance(app).essayDao().insertEssays(essays));
        t.start();
        t.join();
    }

    static Essay essay(int number, String title, String essayType, int rank) {
        Essay e = new Essay(number, title, "Question", "Answer", "Note", "", "", "", "", "", IMAGE, "Topic", essayType);
        e.setRank(rank);
        return e;
    }

    MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at this position, after laying the list out on a phone-sized screen. */
    static View row(View recycler, int position) {
        RecyclerView list = (RecyclerView) recycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static int count(View recycler) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recycler).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }
}
