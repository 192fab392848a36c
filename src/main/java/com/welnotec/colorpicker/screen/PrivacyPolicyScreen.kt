/*
 * Shows the privacy policy page bundled in the app's assets inside a WebView, under a toolbar
 * whose custom left icon and text act as the back control. onCreate sets the layout, then sets up
 * the toolbar and web view, and requests an ad into the ad container unless the stored
 * "noAdPurchased" flag reads true. Every exit through onBackPressed plays the same closing
 * animation.
 */
package com.welnotec.colorpicker.screen

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.util.show
import com.welnotec.colorpicker.util.startLoadAd

class PrivacyPolicyScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_policy_screen)

        initToolbar()
        setWebView()

        val isNoAdPurchased =
            AppSharedPreferences.getSharedBooleanDefaultFalse(this, "noAdPurchased")
        if (!isNoAdPurchased) loadAd()
    }

    private fun loadAd() {
        startLoadAd(findViewById(R.id.frameLayoutAdContainer))
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayShowCustomEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
        val imageViewLeft = findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.imageViewLeft)
        val textViewLeft = findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.textViewLeft)

        textViewLeft?.show()
        textViewLeft?.setText(R.string.privacy_policy_text)
        imageViewLeft?.show()
        imageViewLeft?.setImageResource(R.drawable.back_icon_selector)
        // Routing the icon through onBackPressed gives it the same closing animation as the system
        // back button.
        imageViewLeft?.setOnClickListener { onBackPressed() }
    }

    private fun setWebView() {
        findViewById<WebView>(R.id.webView)?.loadUrl("file:///android_asset/privacy_policy.html")
        findViewById<WebView>(R.id.webView)?.settings?.javaScriptEnabled = true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super, so finishing this screen uses no_anim for the screen beneath and
        // pullright_anim for this one.
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim)
    }
}
