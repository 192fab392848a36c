/* Stand-in for Cloud Firestore (client not served, server not to be had): an in-memory document store per Firebase project; see README. */
package com.google.firebase.firestore;

import java.util.Map;

public final class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() { return data; }
}
