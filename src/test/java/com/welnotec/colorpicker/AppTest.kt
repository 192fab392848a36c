/*
 * Base for the Robolectric tests: it runs each one under RobolectricTestRunner, tears down
 * process-wide state after each, and gives helpers to start the tabs screen, run the main looper
 * and read dialogs and the clipboard.
 */
package com.welnotec.colorpicker

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.firebase.FirebaseApp
import com.welnotec.colorpicker.screen.TabsScreen
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Each test starts the app anew. FirebaseApp's named apps and FileProvider's paths are kept in
 * statics that outlive Robolectric's application and its folders, so they go after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun deleteFirebaseApp() {
        // Runs after every test; FileProvider's cache is private, so the next line reaches and
        // clears it through reflection.
        FirebaseApp.getApps(app).forEach { it.delete() }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Runs the main-looper tasks that fall due within millis; with the default 0, only those
     * already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun startTabs(): TabsScreen = Robolectric.buildActivity(TabsScreen::class.java).setup().get().also { idle() }

    /**
     * The most recent dialog, or null when none has been made; it is cast to AlertDialog.
     */
    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    fun shownDialog(title: String) = ShadowDialog.getShownDialogs().map { it as AlertDialog }.find { it.title() == title }

    /**
     * Gives the string "null" when the dialog has no title view.
     */
    fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()

    /**
     * Gives "null" when the clipboard holds nothing.
     */
    fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text.toString()
}
