/*
 * Checks the camera tab end to end on Robolectric's fake camera: the first-run hint, live colour
 * from preview frames, freezing on tap, then copy, share and favourite. The test drives the fake
 * surface itself and reaches the opened Camera by reflection. waitFor sleeps between main-looper
 * runs so that work on other threads can finish. frame() builds NV21 bytes whose colours give
 * known RGB values through Utils.getRGB.
 */
package com.welnotec.colorpicker

import android.Manifest
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.CamcorderProfile
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.otaliastudios.cameraview.CameraView
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.fragment.CameraFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

class CameraTest : AppTest() {

    private fun waitFor(condition: () -> Boolean) {
        // Gives up after ten seconds; each pass sleeps 20 ms and then runs the due main-looper
        // tasks.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    private fun field(owner: Any, name: String): Any? {
        // Walks up the class chain, since the field may be declared in a superclass; returns null
        // when no class has it.
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            type.declaredFields.find { it.name == name }?.let { it.isAccessible = true; return it.get(owner) }
            type = type.superclass
        }
        return null
    }

    private fun surfaceView(view: View): SurfaceView? = view as? SurfaceView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { surfaceView(group.getChildAt(it)) } }

    /** An NV21 frame of one colour, with a block of another colour about its centre. */
    private fun frame(width: Int, height: Int, luma: Int, v: Int, u: Int, block: Triple<Int, Int, Int>? = null): ByteArray {
        // A Y plane of width x height bytes, then one V,U pair per 2 x 2 block, which adds half as
        // many bytes again.
        val data = ByteArray(width * height * 3 / 2)
        for (y in 0 until height) for (x in 0 until width) {
            // The block covers a 17 x 17 square, 8 pixels to each side of the centre.
            val (l, vv, uu) = if (block != null && Math.abs(x - width / 2) <= 8 && Math.abs(y - height / 2) <= 8) block else Triple(luma, v, u)
            data[y * width + x] = l.toByte()
            // All four pixels of a 2 x 2 block write the same pair, so at the square's edge the
            // last one written, the lower right, decides that block's chroma.
            val uv = width * height + (y / 2) * width + (x / 2) * 2
            data[uv] = vv.toByte()
            data[uv + 1] = uu.toByte()
        }
        return data
    }

    @Test
    fun cameraColourFollowsTheFrameCentreUntilTapped() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // One back-facing camera with sensor orientation 90, then profiles at three qualities,
        // each with 640 x 480 frames.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        for (quality in listOf(CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH)) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(0, quality, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1))
        }
        val tabs = startTabs()
        val firstRun = shownDialog("Tap to Select")!!
        // Accepting the hint stores SHOW_SELECT_COLOR_DIALOG as false. The assertion below checks
        // this, and so does the restart at the end.
        firstRun.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(AppSharedPreferences.getSharedBooleanDefaultTrue(app, Keys.SHOW_SELECT_COLOR_DIALOG))

        val fragment = tabs.supportFragmentManager.fragments.filterIsInstance<CameraFragment>().single()
        val page = fragment.requireView()
        fun click(id: Int) = page.findViewById<View>(id).performClick()
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        val cameraView = page.findViewById<CameraView>(R.id.cameraView)
        waitFor { page.findViewById<View>(R.id.viewEmpty).hasOnClickListeners() }
        // The fake holder calls no callbacks by itself, so the test sends surfaceCreated and a 640
        // x 480 surfaceChanged. The callback list is copied before the loop.
        val holder = shadowOf(surfaceView(cameraView)!!).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480)
        lateinit var camera: Camera
        // mCameraEngine and mCamera are read by reflection. The wait ends once the preview is
        // running with callback buffers added, so the preview callback is in place before any
        // frame is sent.
        waitFor {
            val opened = field(field(cameraView, "mCameraEngine")!!, "mCamera") as Camera?
            opened?.let { camera = it }
            opened != null && shadowOf(opened).isPreviewing && shadowOf(opened).addedCallbackBuffers.isNotEmpty()
        }

        // Before any colour, each button explains itself.
        for ((id, title) in listOf(R.id.imageViewCopyColor to "Select Color", R.id.imageViewShareColor to "Select Color",
                R.id.imageViewFavouriteColor to "First Select Color")) {
            click(id)
            assertEquals(title, dialog()!!.title())
        }

        val size = camera.parameters.previewSize
        // A dark grey frame (luma 30, neutral chroma) with a block of luma 100, V 180, U 100,
        // which getRGB turns into 172, 72, 50, or #AC4832.
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, 30, 128, 128, Triple(100, 180, 100)))
        waitFor { text(R.id.textViewHexCode) == "HEX: #AC4832" }
        assertEquals("RGB: 172, 72, 50", text(R.id.textViewRGBCode))

        // Tapping freezes the colour: a light grey frame sent afterwards, given half a second,
        // leaves the text unchanged.
        click(R.id.viewEmpty)
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, 200, 128, 128))
        Thread.sleep(500)
        idle()
        assertEquals("HEX: #AC4832", text(R.id.textViewHexCode))

        click(R.id.imageViewCopyColor)
        assertEquals("HEX: #AC4832\nRGB: 172, 72, 50", clipboard())
        // Copying also stores the colour as the only history row.
        assertEquals(172, tabs.dbHandler!!.getColors(Keys.TYPE_HISTORY).single().r)
        click(R.id.imageViewShareColor)
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadowOf(tabs).nextStartedActivity.action)
        click(R.id.imageViewFavouriteColor)
        assertEquals(72, tabs.dbHandler!!.getColors(Keys.TYPE_FAVOURITE).single().g)

        ShadowDialog.reset()
        startTabs()
        assertNull(shownDialog("Tap to Select"))
    }
}
