/*
 * Checks rules below the screens: how the database orders, separates, updates and deletes colours,
 * the NV21-to-RGB sum in Utils.getRGB, the size and turn of a picked photo, and the date fallback.
 */
package com.welnotec.colorpicker

import android.graphics.Bitmap
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.welnotec.colorpicker.database.DBHandler
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.util.Utils
import com.welnotec.colorpicker.util.toDateLocalTimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest : AppTest() {

    @Test
    fun databaseKeepsTypesApartAndMatchesRowsById() {
        val db = DBHandler(app)
        db.addColor(ColorModel(r = 1, g = 1, b = 1, type = 0))
        db.addColor(ColorModel(r = 1, g = 1, b = 1, type = 1))
        db.addColor(ColorModel(r = 2, g = 2, b = 2, type = 0))
        db.addColor(ColorModel(r = 1, g = 1, b = 1, type = 0))
        // The repeated (1,1,1) moves to the front instead of being added again, which gives r
        // values 1, 2.
        val favourites = db.getColors(0)
        assertEquals(listOf(1, 2), favourites.map { it.r })
        assertEquals(1, db.getColors(1).size)

        favourites[1].r = 9
        db.updateColor(favourites[1])
        // A model that was never stored matches no row, so this update changes nothing.
        db.updateColor(ColorModel(r = 5, g = 5, b = 5))
        assertEquals(listOf(1, 9), db.getColors(0).map { it.r })
        // Deleting the type-0 (1,1,1) row leaves the type-1 row of the same colour, so rows are
        // matched by id.
        db.deleteColor(favourites[0])
        assertEquals(listOf(9), db.getColors(0).map { it.r })
        assertEquals(1, db.getColors(1).size)
    }

    @Test
    fun nv21PixelsBecomeRgbFoldedIntoARunningMean() {
        // A 4 x 2 frame: eight luma bytes, then V and U for each 2 x 2 block.
        val frame = byteArrayOf(-1, 0, 0, 0, 0, 0, 100, 0, -1, 0, -76, 100)
        val rgb = IntArray(3)
        // Pixel (0, 0) has luma 255, V 255 - 128 = 127 and U 0 - 128 = -128. R = 433 clamps to
        // 255, G = 255 + 44 - 90.7 = 208, and B = 255 - 226.8 = 28.
        Utils.getRGB(frame, rgb, 1, 0, 0, 4, 2)
        assertArrayEquals(intArrayOf(255, 208, 28), rgb)
        Utils.getRGB(frame, rgb, 1, 2, 1, 4, 2)
        assertArrayEquals(intArrayOf(172, 72, 50), rgb)
        // With n = 2 the old value weighs once. Pixel (1, 0) gives 178, -46 and -226, clamped to
        // 178, 0, 0, then averaged with 172, 72, 50.
        Utils.getRGB(frame, rgb, 2, 1, 0, 4, 2)
        assertArrayEquals(intArrayOf((172 + 178) / 2, 72 / 2, 50 / 2), rgb)
    }

    @Test
    fun largePictureIsSampledDownAndTurnedByItsExifOrientation() {
        val file = File(app.cacheDir, "photo.jpg")
        file.outputStream().use { Bitmap.createBitmap(3000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        val bitmap = Utils.handleSamplingAndRotationBitmap(app, Uri.fromFile(file))!!
        // Starting from 1, the sample size doubles until 3000 / 4 = 750 fits within 1024. The
        // photo decodes at 750 x 250, and the 90 degree turn makes it 250 x 750.
        assertEquals(250, bitmap.width)
        assertEquals(750, bitmap.height)
    }

    @Test
    fun unreadableUtcDateFallsBackToNow() {
        assertEquals(System.currentTimeMillis() / 60_000.0, "not a date".toDateLocalTimeZone().time / 60_000.0, 1.0)
    }
}
