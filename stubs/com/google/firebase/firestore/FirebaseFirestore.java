// Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore), which is
// not served from Maven Central and needs a Firebase project. It is a small working in-memory
// document store, one per process: it answers only from what was stored through this same API.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documents sit in a path-keyed TreeMap under this object's lock. Writes copy and normalize
 * values, then re-read each registered listener's target and post a snapshot to the main thread
 * only when its contents changed. Nothing is persisted or synced, and listeners never receive an
 * error, unlike the Firestore SDK.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Document path ("Users/u1/Notes/n1") to the document's fields. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** For tests only: forgets every stored document and every snapshot listener. */
    public static synchronized void clearForTests() {
        if (instance != null) {
            synchronized (instance) {
                instance.documents.clear();
                instance.registrations.clear();
            }
        }
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, Paths.checkCollection(collectionPath));
    }

    // ---- the store (package-private, used by the references) ----

    synchronized DocumentSnapshot read(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path, data == null ? null : Values.copyMap(data));
    }

    synchronized List<QueryDocumentSnapshot> readCollection(String collectionPath) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix, true).entrySet()) {
            String path = e.getKey();
            if (!path.startsWith(prefix)) {
                break;
            }
            if (path.indexOf('/', prefix.length()) < 0) {
                result.add(new QueryDocumentSnapshot(path, Values.copyMap(e.getValue())));
            }
        }
        return result;
    }

    synchronized void write(String path, Map<?, ?> fields, boolean merge) {
        Map<String, Object> old = documents.get(path);
        Map<String, Object> data = (merge && old != null) ? Values.copyMap(old) : new HashMap<>();
        if (merge) {
            Values.mergeInto(data, fields);
        } else {
            data.putAll(Values.normalizeMap(fields, false));
        }
        documents.put(path, data);
        changed();
    }

    /** Returns false when there is no document to update. */
    synchronized boolean update(String path, Map<String, Object> fields) {
        Map<String, Object> old = documents.get(path);
        if (old == null) {
            return false;
        }
        Map<String, Object> data = Values.copyMap(old);
        // Each key is stored as a literal top-level field, so a dotted key such as "a.b" makes a
        // field named "a.b", whereas the Firestore SDK's update() reads it as field b nested in
        // map a.
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (e.getValue() instanceof FieldValue) {
                data.remove(e.getKey());
            } else {
                data.put(e.getKey(), Values.normalize(e.getValue(), false));
            }
        }
        documents.put(path, data);
        changed();
        return true;
    }

    synchronized void delete(String path) {
        if (documents.remove(path) != null) {
            changed();
        }
    }

    // ---- snapshot listeners ----

    synchronized ListenerRegistration listen(Object target, EventListener<?> listener) {
        final Registration registration = new Registration(target, listener);
        registrations.add(registration);
        deliver(registration);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    registrations.remove(registration);
                }
            }
        };
    }

    private void changed() {
        for (Registration registration : new ArrayList<>(registrations)) {
            deliver(registration);
        }
    }

    /** Posts the target's current snapshot to the main thread if it differs from the last one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(final Registration registration) {
        final Object snapshot;
        Object state;
        if (registration.target instanceof DocumentReference) {
            DocumentSnapshot doc = read(((DocumentReference) registration.target).path);
            snapshot = doc;
            state = doc.exists() ? doc.getData() : "missing";
        } else {
            QuerySnapshot query = ((Query) registration.target).run();
            snapshot = query;
            List<Object> rows = new ArrayList<>();
            for (DocumentSnapshot doc : query.getDocuments()) {
                rows.add(doc.getId());
                rows.add(doc.getData());
            }
            state = rows;
        }
        if (registration.delivered && state.equals(registration.lastState)) {
            return;
        }
        registration.delivered = true;
        registration.lastState = state;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseFirestore.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                ((EventListener) registration.listener).onEvent(snapshot, null);
            }
        });
    }

    private static final class Registration {
        final Object target;
        final EventListener<?> listener;
        boolean delivered;
        Object lastState;

        Registration(Object target, EventListener<?> listener) {
            this.target = target;
            this.listener = listener;
        }
    }

    /** Path checks: collection paths have an odd number of segments, document paths an even one. */
    static final class Paths {
        static String checkCollection(String path) {
            if (segments(path) % 2 != 1) {
                throw new IllegalArgumentException("Invalid collection reference: " + path);
            }
            return path;
        }

        static String checkDocument(String path) {
            if (segments(path) % 2 != 0) {
                throw new IllegalArgumentException("Invalid document reference: " + path);
            }
            return path;
        }

        private static int segments(String path) {
            if (path == null) {
                throw new NullPointerException("Provided path must not be null.");
            }
            String[] parts = path.split("/", -1);
            for (String part : parts) {
                if (part.isEmpty()) {
                    throw new IllegalArgumentException("Invalid path: " + path);
                }
            }
            return parts.length;
        }
    }

    /** Values as Firestore keeps them: whole numbers as Long, decimals as Double, lists, maps. */
    static final class Values {
        static Map<String, Object> normalizeMap(Map<?, ?> map, boolean allowDelete) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be Strings: " + e.getKey());
                }
                if (e.getValue() instanceof FieldValue && !allowDelete) {
                    throw new IllegalArgumentException(
                            "FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
                }
                out.put((String) e.getKey(), normalize(e.getValue(), false));
            }
            return out;
        }

        static Object normalize(Object value, boolean allowDelete) {
            if (value == null || value instanceof String || value instanceof Boolean
                    || value instanceof Long || value instanceof Double) {
                return value;
            }
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                return ((Number) value).longValue();
            }
            if (value instanceof Float) {
                return ((Float) value).doubleValue();
            }
            if (value instanceof List) {
                List<Object> out = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    out.add(normalize(o, false));
                }
                return out;
            }
            if (value instanceof Map) {
                return normalizeMap((Map<?, ?>) value, allowDelete);
            }
            if (value instanceof FieldValue) {
                throw new IllegalArgumentException("FieldValue.delete() is not allowed here");
            }
            // The Firestore SDK also stores dates, Timestamps, GeoPoints, Blobs,
            // DocumentReferences and plain Java objects; this stub rejects every type not handled
            // above.
            throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
        }

        /** SetOptions.merge(): nested maps merge field by field; FieldValue.delete() removes a field. */
        @SuppressWarnings("unchecked")
        static void mergeInto(Map<String, Object> data, Map<?, ?> fields) {
            for (Map.Entry<?, ?> e : fields.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be Strings: " + e.getKey());
                }
                String key = (String) e.getKey();
                Object value = e.getValue();
                if (value instanceof FieldValue) {
                    data.remove(key);
                } else if (value instanceof Map && data.get(key) instanceof Map) {
                    mergeInto((Map<String, Object>) data.get(key), (Map<?, ?>) value);
                } else if (value instanceof Map) {
                    Map<String, Object> nested = new HashMap<>();
                    mergeInto(nested, (Map<?, ?>) value);
                    data.put(key, nested);
                } else {
                    data.put(key, normalize(value, false));
                }
            }
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> copyMap(Map<String, Object> map) {
            return (Map<String, Object>) copy(map);
        }

        /** Deep copy, so a reader never changes what is stored. */
        static Object copy(Object value) {
            if (value instanceof List) {
                List<Object> out = new ArrayList<>();
                for (Object o : (List<?>) value) {
                    out.add(copy(o));
                }
                return out;
            }
            if (value instanceof Map) {
                Map<String, Object> out = new HashMap<>();
                for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<?, ?> e = it.next();
                    out.put((String) e.getKey(), copy(e.getValue()));
                }
                return out;
            }
            return value;
        }

        /** Field lookup; a dotted name reads a nested map field, as a Firestore field path does. */
        static Object field(Map<String, Object> data, String field) {
            if (data == null) {
                return null;
            }
            Object current = data;
            for (String part : field.split("\\.", -1)) {
                if (!(current instanceof Map)) {
                    return null;
                }
                current = ((Map<?, ?>) current).get(part);
            }
            return copy(current);
        }

        static boolean hasField(Map<String, Object> data, String field) {
            Object current = data;
            for (String part : field.split("\\.", -1)) {
                if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                    return false;
                }
                current = ((Map<?, ?>) current).get(part);
            }
            return true;
        }

        /** Firestore's order across types: null, booleans, numbers, strings, then the rest. */
        static int compare(Object a, Object b) {
            int ra = rank(a), rb = rank(b);
            if (ra != rb) {
                return Integer.compare(ra, rb);
            }
            if (a instanceof Boolean) {
                return Boolean.compare((Boolean) a, (Boolean) b);
            }
            if (a instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            if (a instanceof String) {
                return ((String) a).compareTo((String) b);
            }
            // Lists and maps all compare as equal here, while the Firestore SDK orders arrays
            // element by element and maps by their fields.
            return 0;
        }

        static boolean equal(Object a, Object b) {
            if (a instanceof Number && b instanceof Number) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return a == null ? b == null : a.equals(normalize(b, false));
        }

        private static int rank(Object o) {
            if (o == null) return 0;
            if (o instanceof Boolean) return 1;
            if (o instanceof Number) return 2;
            if (o instanceof String) return 3;
            return 4;
        }
    }
}
