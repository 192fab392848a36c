package com.welnotec.colorpicker

import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each test starts the app anew; FirebaseApp's named apps outlive Robolectric's application. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun deleteFirebaseApp() {
        FirebaseApp.getApps(org.robolectric.RuntimeEnvironment.getApplication()).forEach { it.delete() }
    }
}
