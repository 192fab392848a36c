/* Stand-in for Cloud Firestore (client not served, server not to be had): an in-memory document store per Firebase project; see README. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CollectionReference extends Query {
    CollectionReference(List<Map<String, Object>> documents) {
        super(documents, new HashMap<>());
    }

    /**
     * This yields no value; Firestore's add gives the new document's DocumentReference.
     */
    public Task<Void> add(Map<String, Object> data) {
        synchronized (documents) {
            documents.add(new HashMap<>(data));
        }
        return Tasks.forResult(null);
    }
}
