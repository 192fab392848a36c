package com.welnotec.colorpicker

import android.content.Intent
import android.os.Looper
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(TabsScreen::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        Robolectric.buildActivity(TabsScreen::class.java, next).setup()
    }
}
