/* Stand-in for Cloud Firestore (client not served, server not to be had): an in-memory document store per Firebase project; see README. */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {
    private static final Map<String, FirebaseFirestore> PROJECTS = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {}

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        return PROJECTS.computeIfAbsent(app.getOptions().getProjectId(), id -> new FirebaseFirestore());
    }

    public synchronized CollectionReference collection(String path) {
        return new CollectionReference(collections.computeIfAbsent(path, p -> new ArrayList<>()));
    }
}
