/* Stand-in for Cloud Firestore (client not served, server not to be had): an in-memory document store per Firebase project; see README. */
package com.google.firebase.firestore.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

fun Firebase.firestore(app: FirebaseApp): FirebaseFirestore = FirebaseFirestore.getInstance(app)
