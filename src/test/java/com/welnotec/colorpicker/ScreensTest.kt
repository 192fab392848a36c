/*
 * Checks the two simpler screens. The colour detail screen, opened with a stored favourite, is
 * tested through its copy, share and delete actions. The privacy policy screen is tested loading
 * its bundled HTML page and closing.
 */
package com.welnotec.colorpicker

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welnotec.colorpicker.database.DBHandler
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.ColorDetailScreen
import com.welnotec.colorpicker.screen.PrivacyPolicyScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ScreensTest : AppTest() {

    @Test
    fun detailScreenShowsCopiesSharesAndDeletesItsColour() {
        val db = DBHandler(app)
        db.addColor(ColorModel(r = 5, g = 171, b = 255, type = Keys.TYPE_FAVOURITE))
        // The model is taken back from the database, so the detail screen gets a stored row rather
        // than a new model.
        val stored = db.getColors(Keys.TYPE_FAVOURITE)[0]
        val intent = Intent(app, ColorDetailScreen::class.java).putExtra(Keys.COLOR_MODEL, stored)
        val detail = Robolectric.buildActivity(ColorDetailScreen::class.java, intent).setup().get()
        // The title has a leading space before the hex.
        assertEquals(" #05ABFF", detail.findViewById<TextView>(R.id.textViewLeft).text)
        assertEquals("HEX: #05ABFF", detail.findViewById<TextView>(R.id.textViewHexCode).text)
        assertEquals("RGB: 5, 171, 255", detail.findViewById<TextView>(R.id.textViewRGBCode).text)

        detail.findViewById<View>(R.id.imageViewCopyColor).performClick()
        assertEquals("HEX: #05ABFF\nRGB: 5, 171, 255", clipboard())

        detail.findViewById<View>(R.id.imageViewShareColor).performClick()
        val send = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("HEX: #05ABFF\nRGB: 5, 171, 255", send.getStringExtra(Intent.EXTRA_TEXT))
        val png = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", png.scheme)
        assertTrue(java.io.File(app.cacheDir, png.lastPathSegment!!).length() > 0)

        detail.findViewById<View>(R.id.imageViewDeleteColor).performClick()
        // The negative answer keeps both the row and the screen. The positive one, after the
        // warning title is checked, deletes the row and closes the screen.
        dialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(1, db.getColors(Keys.TYPE_FAVOURITE).size)
        assertFalse(detail.isFinishing)
        detail.findViewById<View>(R.id.imageViewDeleteColor).performClick()
        assertEquals(app.getString(R.string.warning_text), dialog()!!.title())
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, db.getColors(Keys.TYPE_FAVOURITE).size)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun privacyPolicyLoadsTheBundledPage() {
        val privacy = Robolectric.buildActivity(PrivacyPolicyScreen::class.java).setup().get()
        // The page comes from the app's assets, not from the network.
        val url = shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals("file:///android_asset/privacy_policy.html", url)
        assertTrue(app.assets.open("privacy_policy.html").use { String(it.readBytes()) }.contains("Privacy policy"))
        // The back icon finishes the screen.
        privacy.findViewById<View>(R.id.imageViewLeft).performClick()
        assertTrue(privacy.isFinishing)
    }
}
