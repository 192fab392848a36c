/*
 * Shows a live camera preview, samples a small pixel block near the centre of each frame, and lets
 * the user freeze, copy, share or favourite that colour. The frame callback fills currentColor. On
 * the UI thread each frame then tints the pointer circle and, until the first tap on viewEmpty,
 * refreshes the preview and code labels through setColor. A tap snapshots currentColor into
 * selectedColor and stops frames from updating the preview and labels. The copy, share and
 * favourite actions read selectedColor, store it through the host TabsScreen's dbHandler and send
 * a local refresh broadcast. onResume opens the camera and attaches listeners, onPause detaches
 * them and closes it, and onDestroy releases it.
 */
package com.welnotec.colorpicker.screen.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.otaliastudios.cameraview.CameraView
import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.TabsScreen
import com.welnotec.colorpicker.util.Utils
import com.welnotec.colorpicker.util.doTask
import com.welnotec.colorpicker.util.makeSimpleDialog

class CameraFragment : Fragment(), View.OnClickListener {

    /**
     * Set true on the first tap on viewEmpty and never reset here; while it is false, every
     * processed frame rewrites the preview through setColor.
     */
    private var isColorSelected: Boolean = false
    /**
     * Null until setColor first runs, which can happen from a frame before any tap; the copy,
     * share and favourite actions show their prompt dialog only while it is null.
     */
    private var selectedColor: IntArray? = null
    /**
     * The sampling loops run over 0..pointerRadius inclusive, so 5 gives a 6 by 6 block of 36
     * samples.
     */
    private val pointerRadius = 5
    @Volatile private var currentColor = IntArray(3)

    // Bound by CameraFragment_ViewBinding once the view exists.
    lateinit var cameraView: CameraView
    lateinit var viewEmpty: View
    lateinit var viewPointerCircle: View
    lateinit var viewPreviewColor: View
    lateinit var textViewHexCode: TextView
    lateinit var textViewRGBCode: TextView
    lateinit var imageViewCopyColor: ImageView
    lateinit var imageViewShareColor: ImageView
    lateinit var imageViewFavouriteColor: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.camera_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CameraFragment_ViewBinding(this, view)
    }

    /**
     * The tap hint keeps appearing until its positive button is pressed, because only that stores
     * false under SHOW_SELECT_COLOR_DIALOG.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let { safeContext ->
            if (AppSharedPreferences.getSharedBooleanDefaultTrue(safeContext, Keys.SHOW_SELECT_COLOR_DIALOG)) {
                activity?.let { safeActivity ->
                    safeActivity.makeSimpleDialog("Tap to Select", message = "Tap on camera preview to select color", positiveButtonText = getString(R.string.ok_text), onPositiveTap = { AppSharedPreferences.setSharedBoolean(safeContext, Keys.SHOW_SELECT_COLOR_DIALOG, false) })?.show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // doTask receives two blocks: the first opens the camera and registers the frame
        // processor, the second wires the click listeners.
        doTask({
            cameraView.open()
            cameraView?.addFrameProcessor {
                val frameWidth = it.size.width
                val frameHeight = it.size.height
                // Centre of the frame; for a 640x480 frame this is (320, 240).
                val targetX = frameWidth / 2
                val targetY = frameHeight / 2

                // Each frame is sampled into a fresh, zeroed array, and currentColor takes it only
                // once it is complete, so the UI never reads a colour that is being refilled.
                val frameColor = IntArray(3)

                // Sample the pixel block around the frame centre into frameColor
                for (i in 0..pointerRadius) {
                    for (j in 0..pointerRadius) {
                        // The index i*(pointerRadius+1)+j+1 runs from 1 (i=0, j=0) to 36 (i=5,
                        // j=5), one per sample, while x spans targetX-5..targetX and y spans
                        // targetY-5..targetY, e.g. x 315..320 for a 640x480 frame.
                        Utils.getRGB(
                            it.getData(),
                            frameColor,
                            i * (pointerRadius + 1) + j + 1,
                            targetX - pointerRadius + i,
                            targetY - pointerRadius + j,
                            frameWidth,
                            frameHeight
                        )
                    }
                }
                currentColor = frameColor

                activity?.runOnUiThread {
                    val pointerCircle = viewPointerCircle?.background
                    // The pointer is tinted on every frame, even after a colour is selected;
                    // currentColor is read again here, so it may already hold a later frame's
                    // array.
                    pointerCircle?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.argb(255, currentColor[0], currentColor[1], currentColor[2]), BlendModeCompat.SRC_ATOP)

                    // Before the first tap the preview and labels follow the camera live.
                    if (!isColorSelected) setColor()
                }
            }
        }) {
            viewEmpty?.setOnClickListener(this)
            imageViewCopyColor?.setOnClickListener(this)
            imageViewShareColor?.setOnClickListener(this)
            imageViewFavouriteColor?.setOnClickListener(this)
        }
    }

    override fun onPause() {
        // The action listeners are dropped so taps while paused do nothing; onResume adds them
        // again.
        imageViewCopyColor?.setOnClickListener(null)
        imageViewShareColor?.setOnClickListener(null)
        imageViewFavouriteColor?.setOnClickListener(null)
        cameraView?.clearFrameProcessors()
        cameraView?.setOnClickListener(null)
        doTask({ cameraView.close() }) { }
        super.onPause()
    }

    private fun setColor() {
        activity?.let { activity ->
            selectedColor = currentColor.clone()
            selectedColor?.let { safeSelectedColor ->
                viewPreviewColor?.background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(safeSelectedColor[0], safeSelectedColor[1], safeSelectedColor[2]), BlendModeCompat.SRC_ATOP)

                // For {255, 128, 0} this appends " #FF8000", with each channel written as two
                // upper-case hex digits.
                val hexCode = activity.getString(R.string.hex_text) + String.format(" #%02X%02X%02X", safeSelectedColor[0], safeSelectedColor[1], safeSelectedColor[2])
                textViewHexCode?.text = hexCode

                // The same colour reads "255, 128, 0" after the rgb label and a space.
                val rgbCode = activity.getString(R.string.rgb_text) + " " + safeSelectedColor[0] + ", " + safeSelectedColor[1] + ", " + safeSelectedColor[2]
                textViewRGBCode?.text = rgbCode
            }
        }
    }

    private fun addToFavourite() {
        activity?.let { safeActivity ->
            var isAdded = selectedColor?.let { safeSelectedColor ->
                val dbHandler = (safeActivity as TabsScreen).dbHandler

                val colorModel = ColorModel(r = safeSelectedColor[0], g = safeSelectedColor[1], b = safeSelectedColor[2], type = Keys.TYPE_FAVOURITE)
                dbHandler?.addColor(colorModel)

                // Notifies receivers of REFRESH_FAVOURITE_COLORS that a favourite was stored.
                LocalBroadcastManager.getInstance(safeActivity).sendBroadcast(Intent(Keys.REFRESH_FAVOURITE_COLORS))

                Toast.makeText(safeActivity, "Color added in favourite list", Toast.LENGTH_SHORT).show()
                return@let true
            } ?: false

            // isAdded is false only when selectedColor is null.
            if (!isAdded) {
                activity?.makeSimpleDialog("First Select Color", message = "Please tap on camera preview to select color before adding in favourite list")?.show()
            }
        }
    }

    private fun shareColor() {
        context?.let { safeContext ->
            val isColorShared = selectedColor?.let { safeSelectedColor ->
                val mImageUri = Utils.getUri(safeContext, safeSelectedColor)
                // The shared text is read from the labels, so it matches what setColor last
                // displayed.
                val colorCode = textViewHexCode.text.toString() + "\n" + textViewRGBCode.text.toString()

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_STREAM, mImageUri)
                sendIntent.putExtra(Intent.EXTRA_TEXT, colorCode)
                sendIntent.type = "image/*"
                // Lets the receiving app read the image behind mImageUri.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_color_text)))

                activity?.let { safeActivity ->
                    val dbHandler = (safeActivity as TabsScreen).dbHandler

                    val colorModel = ColorModel(r = safeSelectedColor[0], g = safeSelectedColor[1], b = safeSelectedColor[2], type = Keys.TYPE_HISTORY)
                    dbHandler?.addColor(colorModel)

                    // The inner let yields sendBroadcast's Boolean, so isColorShared is null only
                    // when selectedColor or activity is null, not when there are no receivers.
                    return@let LocalBroadcastManager.getInstance(safeActivity).sendBroadcast(Intent(Keys.REFRESH_HISTORY_COLORS))
                }
            }

            if (isColorShared == null) {
                activity?.makeSimpleDialog("Select Color", message = "Please tap on camera preview to select color before sharing color")?.show()
            }
        }
    }

    private fun copyColor() {
        context?.let { safeContext ->
            val isColorCopied = selectedColor?.let { safeSelectedColor ->
                val colorCode = textViewHexCode.text.toString() + "\n" + textViewRGBCode.text.toString()

                activity?.let { safeActivity ->
                    val dbHandler = (safeActivity as TabsScreen).dbHandler

                    val colorModel = ColorModel(r = safeSelectedColor[0], g = safeSelectedColor[1], b = safeSelectedColor[2], type = Keys.TYPE_HISTORY)
                    dbHandler?.addColor(colorModel)

                    Utils.copyPlainText(safeContext, colorCode)

                    LocalBroadcastManager.getInstance(safeActivity).sendBroadcast(Intent(Keys.REFRESH_HISTORY_COLORS))
                    // show() returns Unit as the last expression, so isColorCopied is non-null
                    // whenever both selectedColor and activity exist.
                    Toast.makeText(safeActivity, "Color copied to clipboard", Toast.LENGTH_SHORT).show()
                }
            }

            if (isColorCopied == null) {
                activity?.makeSimpleDialog("Select Color", message = "Please tap on camera preview to select color before copying color")?.show()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewCopyColor -> {
                copyColor()
            }
            R.id.imageViewShareColor -> {
                shareColor()
            }
            R.id.imageViewFavouriteColor -> {
                addToFavourite()
            }
            R.id.viewEmpty -> {
                // Focuses at the view centre; if the view is null, each coordinate falls back to
                // 0f.
                cameraView?.startAutoFocus(
                    cameraView?.width?.div(2)?.toFloat() ?: 0f,
                    cameraView?.height?.div(2)?.toFloat() ?: 0f
                )
                // setColor snapshots the latest frame whatever the flag says, so every later tap
                // reselects even after live updates have stopped.
                setColor()
                isColorSelected = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the camera when the fragment is destroyed, after onPause has already asked for
        // it to close.
        cameraView?.destroy()
    }
}
