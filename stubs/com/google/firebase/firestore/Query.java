// Stand-in for Cloud Firestore's Query (firebase-firestore is not served and needs a Firebase
// project): the queries the app calls (whereEqualTo, orderBy, limit), run over the in-memory store
// of FirebaseFirestore. Documents come in id order unless ordered by a field.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> equalities;
    private final List<Object[]> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> equalities,
                  List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(equalities);
        more.add(new Object[]{field, value});
        return new Query(firestore, collectionPath, more, orders, limit);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, equalities, more, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, equalities, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        // The query runs at once and the Task comes back already complete with its result, unlike
        // Cloud Firestore, whose get() finishes later with documents from the server or the local
        // cache.
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (QueryDocumentSnapshot doc : firestore.readCollection(collectionPath)) {
            if (matches(doc)) {
                docs.add(doc);
            }
        }
        if (!orders.isEmpty()) {
            final boolean lastDescending = orders.get(orders.size() - 1)[1] == Direction.DESCENDING;
            Collections.sort(docs, new Comparator<QueryDocumentSnapshot>() {
                @Override
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    for (Object[] order : orders) {
                        String field = (String) order[0];
                        int c = FirebaseFirestore.Values.compare(a.get(field), b.get(field));
                        if (c != 0) {
                            return order[1] == Direction.DESCENDING ? -c : c;
                        }
                    }
                    int c = a.getId().compareTo(b.getId());
                    return lastDescending ? -c : c;
                }
            });
        }
        if (limit > 0 && docs.size() > limit) {
            docs = new ArrayList<>(docs.subList(0, (int) limit));
        }
        return new QuerySnapshot(docs);
    }

    private boolean matches(QueryDocumentSnapshot doc) {
        for (Object[] equality : equalities) {
            String field = (String) equality[0];
            if (!doc.has(field) || !FirebaseFirestore.Values.equal(doc.get(field), equality[1])) {
                return false;
            }
        }
        // Ordering by a field leaves out the documents that lack it.
        for (Object[] order : orders) {
            if (!doc.has((String) order[0])) {
                return false;
            }
        }
        return true;
    }
}
