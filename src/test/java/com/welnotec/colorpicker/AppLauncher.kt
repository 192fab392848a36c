/*
 * Drives a whole app start under Robolectric: the splash screen, then the tabs screen built from
 * the intent the splash started, then each of the four tabs in turn, with a screenshot file per
 * tab. Progress and file paths go to stdout, and the files land under the working directory.
 */
package com.welnotec.colorpicker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.google.android.material.tabs.TabLayout
import com.welnotec.colorpicker.screen.SplashScreen
import com.welnotec.colorpicker.screen.TabsScreen
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: does the host's part of launching the app (Robolectric is its host here) and writes
 * a PNG of each tab under target/screens/. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTest() {
    @Test
    fun launch() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        println("Showing ${splash.javaClass.simpleName}")
        // Half a second lets the splash start its next screen, whose intent is then used to build
        // the tabs screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val tabs = Robolectric.buildActivity(TabsScreen::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val tabLayout = tabs.findViewById<TabLayout>(R.id.tabLayout)
        // The names must follow tab order, since each index is both selected and put in the file
        // name, for example tab-2-Pick.
        listOf("Camera", "Pick", "Favourites", "History").forEachIndexed { index, name ->
            tabLayout.getTabAt(index)!!.select()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            println("Showing ${tabs.javaClass.simpleName}, tab $name: ${screenshot(tabs, "tab-${index + 1}-$name")}")
        }
    }

    private fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        // Needs a laid-out decor view; the class's native graphics mode makes draw() produce real
        // pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
