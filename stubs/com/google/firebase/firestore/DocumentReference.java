// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served and needs a
// Firebase project): one document of the in-memory store: get, set, set with merge, update, delete,
// sub-collections and snapshot listeners (also activity-scoped ones, removed when the activity stops).
package com.google.firebase.firestore;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Backed by the in-memory FirebaseFirestore, every call returns an already finished Task, unlike
 * the SDK's server-backed asynchronous ones; set() accepts only Map data, where the SDK also maps
 * plain objects, and the activity-scoped listener requires the Activity to be a LifecycleOwner.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null.");
        }
        return new CollectionReference(firestore,
                FirebaseFirestore.Paths.checkCollection(path + "/" + collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(path));
    }

    public Task<Void> set(Object data) {
        firestore.write(path, asMap(data), false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Object data, SetOptions options) {
        firestore.write(path, asMap(data), options.merge);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        if (!firestore.update(path, data)) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "NOT_FOUND: No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        firestore.delete(path);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this, listener);
    }

    /** Activity-scoped: removed when the activity stops (the app's activities are LifecycleOwners). */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<DocumentSnapshot> listener) {
        final ListenerRegistration registration = addSnapshotListener(listener);
        ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStop(LifecycleOwner owner) {
                registration.remove();
                owner.getLifecycle().removeObserver(this);
            }
        });
        return registration;
    }

    private static Map<?, ?> asMap(Object data) {
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("This stand-in stores Map data only, not " + data);
        }
        return (Map<?, ?>) data;
    }
}
