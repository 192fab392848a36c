/*
 * Checks the favourites and history lists through one shared scenario: colours of one type, one of
 * the other type and a repeat. It then checks the rows, the detail screen each row opens and the
 * copy on long press.
 */
package com.welnotec.colorpicker

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.ColorDetailScreen
import com.welnotec.colorpicker.screen.fragment.FavouriteFragment
import com.welnotec.colorpicker.screen.fragment.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ListsTest : AppTest() {

    /** Adds colours of one type, then checks the list of that type as the app shows it. */
    private fun listShowsItsColours(fragmentClass: Class<*>, type: Int, other: Int, refresh: String) {
        val tabs = startTabs()
        val db = tabs.dbHandler!!
        // Red is added twice, and the other type's colour must not appear in this list.
        db.addColor(ColorModel(r = 255, g = 0, b = 0, type = type))
        db.addColor(ColorModel(r = 0, g = 128, b = 255, type = type))
        db.addColor(ColorModel(r = 1, g = 2, b = 3, type = other))
        db.addColor(ColorModel(r = 255, g = 0, b = 0, type = type))
        // The refresh broadcast makes the fragment show the new rows. idle() lets the list lay
        // out, which findViewHolderForAdapterPosition needs.
        LocalBroadcastManager.getInstance(tabs).sendBroadcast(Intent(refresh))
        idle()
        val fragment = tabs.supportFragmentManager.fragments.first { fragmentClass.isInstance(it) }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewColors)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

        // Newest first; the repeated colour moved to the top instead of repeating.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("HEX: #FF0000", text(0, R.id.textViewHexCode))
        assertEquals("RGB: 0, 128, 255", text(1, R.id.textViewRGBCode))

        // Row 1 is the blue colour, so its detail screen gets b = 255; the detail icon on row 0
        // opens red, with r = 255.
        row(1).findViewById<View>(R.id.relativeLayoutContainer).performClick()
        val detail = shadowOf(tabs).nextStartedActivity
        assertEquals(ColorDetailScreen::class.java.name, detail.component!!.className)
        assertEquals(255, (detail.getSerializableExtra(Keys.COLOR_MODEL) as ColorModel).b)
        row(0).findViewById<View>(R.id.imageViewDetail).performClick()
        assertEquals(255, (shadowOf(tabs).nextStartedActivity.getSerializableExtra(Keys.COLOR_MODEL) as ColorModel).r)

        // A long press copies the row's hex and RGB lines, joined by a newline.
        row(1).findViewById<View>(R.id.relativeLayoutContainer).performLongClick()
        assertEquals("HEX: #0080FF\nRGB: 0, 128, 255", clipboard())
    }

    /**
     * Favourites, with history as the type that must stay out.
     */
    @Test
    fun favouritesListTheirColoursNewestFirst() =
        listShowsItsColours(FavouriteFragment::class.java, Keys.TYPE_FAVOURITE, Keys.TYPE_HISTORY, Keys.REFRESH_FAVOURITE_COLORS)

    /**
     * History, with favourites as the type that must stay out.
     */
    @Test
    fun historyListsItsColoursNewestFirst() =
        listShowsItsColours(HistoryFragment::class.java, Keys.TYPE_HISTORY, Keys.TYPE_FAVOURITE, Keys.REFRESH_HISTORY_COLORS)
}
