/*
 * Checks app start: the splash hands over to the tabs screen at 500 ms, and the application stores
 * an ad-priority flag read from Firestore for its own package.
 */
package com.welnotec.colorpicker

import android.content.Intent
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.SplashScreen
import com.welnotec.colorpicker.screen.TabsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LaunchTest : AppTest() {
    @Test
    fun splashOpensTabsScreenAfterHalfASecond() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Nothing has started at 450 ms and the tabs screen has started by 500 ms, so the delay
        // lies in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(TabsScreen::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        Robolectric.buildActivity(TabsScreen::class.java, next).setup()
    }

    @Test
    fun applicationStoresTheAdPriorityOfItsPackage() {
        // Two documents go into the apps collection, and only the one for this package carries
        // true, so reading the other one would leave the flag false.
        val project = FirebaseApp.getInstance("demoproject")
        val apps = Firebase.firestore(project).collection("apps")
        apps.add(mapOf("package" to "another.app", "isFirstPriorityFB" to false))
        apps.add(mapOf("package" to app.packageName, "isFirstPriorityFB" to true))
        // The named app is deleted before onCreate() runs again, and idle() lets its main-looper
        // work finish.
        project.delete()
        app.onCreate()
        idle()
        assertTrue(AppSharedPreferences.getSharedBooleanDefaultFalse(app, Keys.IS_FIRST_PRIORITY_FB))
    }
}
