/*
 * Shows the splash layout for 500 ms, then opens TabsScreen with a slide-up animation.
 */
package com.welnotec.colorpicker.screen

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.util.addDelay

class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen)
        openHomeScreen()
    }

    private fun openHomeScreen() {
        addDelay(500) {
            val intent = Intent(this@SplashScreen, TabsScreen::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim)
            // Finishing the splash keeps it out of the back stack, so back from TabsScreen does
            // not return here.
            finish()
        }
    }
}
