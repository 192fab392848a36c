package com.welnotec.colorpicker.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object Utils {

    // A picked image is sampled down until neither side exceeds this many pixels.
    private const val MAX_IMAGE_SIZE = 1024

    fun copyPlainText(context: Context, text: String) {
        // The clip label is "color"; the text is whatever the caller passes.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("color", text))
    }

    /**
     * A null context falls back to the system resources' density.
     */
    fun dpToPx(dp: Float, context: Context?): Float =
        dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density

    /**
     * Writes a PNG filled with the colour into the cache and returns its content:// Uri from the
     * app's FileProvider.
     */
    fun getUri(context: Context, rgb: IntArray): Uri {
        // The file name is fixed, so each call overwrites the previous colour image.
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // Expects at least three values, each 0 to 255.
        bitmap.eraseColor(Color.rgb(rgb[0], rgb[1], rgb[2]))
        val file = File(context.cacheDir, "color.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match a provider declared as the package name plus ".provider".
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    @Throws(IOException::class)
    fun handleSamplingAndRotationBitmap(context: Context, uri: Uri?): Bitmap? {
        uri ?: return null
        val resolver = context.contentResolver
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This pass only reads the size. If the stream cannot be opened, the sizes stay
        // non-positive and the loop below does not run.
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        options.inSampleSize = 1
        // Powers of two only. For 4000x3000 the sample goes 1, 2, 4, since 4000/4 = 1000, giving
        // about 1000x750.
        while (options.outWidth / options.inSampleSize > MAX_IMAGE_SIZE || options.outHeight / options.inSampleSize > MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        // Each decode consumes its stream, so the image is opened once for bounds, once for pixels
        // and once for EXIF.
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val orientation = resolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        // Only the three pure rotations are applied. Any other value, including flips, returns the
        // bitmap as decoded.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Reads pixel (x, y) of an NV21 frame, converts it to RGB, and folds it into rgb as the running
     * mean of n samples.
     */
    fun getRGB(data: ByteArray, rgb: IntArray, n: Int, x: Int, y: Int, width: Int, height: Int) {
        // Masking reads the signed byte as 0..255.
        val luma = data[y * width + x].toInt() and 0xff
        // After the Y plane come V and U, interleaved, one pair for each 2x2 block.
        val uvIndex = width * height + (y / 2) * width + (x / 2) * 2
        val v = (data[uvIndex].toInt() and 0xff) - 128
        val u = (data[uvIndex + 1].toInt() and 0xff) - 128
        // For luma 100, v = 52, u = -28 this gives 172, 72 and 50 after truncation.
        val values = intArrayOf(
            (luma + 1.402f * v).toInt(),
            (luma - 0.344f * u - 0.714f * v).toInt(),
            (luma + 1.772f * u).toInt()
        )
        for (k in 0..2) {
            // n counts samples from 1; n = 1 replaces the colour and n = 0 divides by zero. For
            // rgb 100, n = 2 and a new value of 51, the result is 75, truncated.
            rgb[k] = (rgb[k] * (n - 1) + values[k].coerceIn(0, 255)) / n
        }
    }
}
