/* Stand-in for Cloud Firestore (client not served, server not to be had): an in-memory document store per Firebase project; see README. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final List<Map<String, Object>> documents;
    private final Map<String, Object> filters;

    Query(List<Map<String, Object>> documents, Map<String, Object> filters) {
        this.documents = documents;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new HashMap<>(filters);
        more.put(field, value);
        return new Query(documents, more);
    }

    /** Completes with the matching documents; success listeners run on the main thread. */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> matches = new ArrayList<>();
        synchronized (documents) {
            for (Map<String, Object> document : documents) {
                boolean match = true;
                for (Map.Entry<String, Object> filter : filters.entrySet()) {
                    match &= document.containsKey(filter.getKey())
                            && Objects.equals(document.get(filter.getKey()), filter.getValue());
                }
                if (match) matches.add(new DocumentSnapshot(new HashMap<>(document)));
            }
        }
        // This completes at once and never fails; Firestore's get is asynchronous and can fail.
        return Tasks.forResult(new QuerySnapshot(matches));
    }
}
