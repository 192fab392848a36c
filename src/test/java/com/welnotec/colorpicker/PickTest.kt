/*
 * Checks the pick tab: the prompts shown before any image, a pick that cannot be read, then a 40 x
 * 20 red-and-blue image whose colour follows a touch. It also covers copy, favourite, and an icon
 * that hides after a while. Native graphics mode gives the bitmaps real pixels.
 */
package com.welnotec.colorpicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.welnotec.colorpicker.preferences.Keys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickTest : AppTest() {

    @Test
    fun pickedImageGivesThePixelUnderTheFinger() {
        val tabs = startTabs()
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        // The page for tab 1 is the second fragment in the manager.
        val page = tabs.supportFragmentManager.fragments[1].requireView()
        fun click(id: Int) = page.findViewById<View>(id).performClick()
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        for (id in listOf(R.id.imageViewCopyColor, R.id.imageViewShareColor, R.id.imageViewFavouriteColor)) {
            click(id)
            assertEquals("First Pick Image", dialog()!!.title())
            dialog()!!.dismiss()
        }

        // An image that can't be read leaves the pick button there, and says so.
        click(R.id.imageViewPickImage)
        val missing = Uri.fromFile(File(app.cacheDir, "missing.png"))
        // The request started for a result is answered with a Uri to a file that does not exist.
        // idle(6000) runs every main-looper task due in the next six seconds.
        shadowOf(tabs).receiveResult(shadowOf(tabs).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(missing))
        idle(6000)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.imageViewPickImage).visibility)
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast())

        click(R.id.imageViewPickImage)
        val pick = shadowOf(tabs).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        // A 40 x 20 image, red on the left half and blue on the right.
        val image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        image.eraseColor(Color.BLUE)
        // Columns 0 to 19 are red and 20 to 39 are blue.
        for (x in 0 until 20) for (y in 0 until 20) image.setPixel(x, y, Color.RED)
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(tabs).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        // The colour shown right after loading comes from the blue half.
        assertEquals("HEX: #0000FF", text(R.id.textViewHexCode))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.imageViewPickImage1).visibility)

        val imageView = page.findViewById<ImageView>(R.id.imageViewPick)
        // This is the screen point of image column 10 at mid-height, computed as for an image
        // scaled to fit and centred. With a 400 x 400 view, scale is min(10, 20) = 10, x = (400 -
        // 400) / 2 + 100 = 100, and y = 200 falls on image row 10.
        val scale = minOf(imageView.width / 40f, imageView.height / 20f)
        val x = (imageView.width - scale * 40) / 2 + scale * 10
        val y = imageView.height / 2f
        // A down and an up at the same point make the tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            imageView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        assertEquals("HEX: #FF0000", text(R.id.textViewHexCode))
        click(R.id.imageViewCopyColor)
        assertEquals("HEX: #FF0000\nRGB: 255, 0, 0", clipboard())
        click(R.id.imageViewFavouriteColor)
        assertEquals(255, tabs.dbHandler!!.getColors(Keys.TYPE_FAVOURITE).single().r)
        // Copy and favourite together leave exactly one history row.
        assertEquals(1, tabs.dbHandler!!.getColors(Keys.TYPE_HISTORY).size)

        // After six more seconds, the icon shown after loading is gone.
        idle(6000)
        assertEquals(View.GONE, page.findViewById<View>(R.id.imageViewPickImage1).visibility)
    }
}
