/*
 * Lets the user open an image from the device, shows it fitted and centred in an ImageView, and
 * reads the pixel colour under a draggable pointer into a preview swatch and hex and RGB labels.
 * Control runs from onClick to pickImage, then onActivityResult to setImage, which places the
 * pointer, samples the centre through setColor and installs the touch listener that keeps
 * sampling. The copy, share and favourite actions all read the shared selectedColor and show a
 * dialog while it is still null. A main-looper handler and one shared runnable slide a second pick
 * button out five seconds after it appears or after a release.
 */
package com.welnotec.colorpicker.screen.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.TabsScreen
import com.welnotec.colorpicker.util.Utils
import com.welnotec.colorpicker.util.hide
import com.welnotec.colorpicker.util.makeSimpleDialog
import com.welnotec.colorpicker.util.show
import java.io.IOException

class PickFragment : Fragment(), View.OnClickListener {

    /**
     * Offset from the pointer frame's position to the raw screen touch, recorded on ACTION_DOWN so
     * ACTION_MOVE can place the frame at rawX + dX without it jumping.
     */
    private var dX: Float = 0f
    private var dY: Float = 0f
    /**
     * Half the pointer frame's size in pixels, from 25dp in onActivityCreated; subtracting it
     * centres the frame on a point. It stays 0 until onActivityCreated runs.
     */
    private var pointerSizeHalf = 0
    /**
     * Last sampled colour as [r, g, b]. It stays null until setColor first runs, and copy, share
     * and favourite use that null to show a dialog instead.
     */
    private var selectedColor: IntArray? = null

    /**
     * Scratch buffer overwritten on every setColor call.
     */
    private val currentColor = IntArray(3)
    /**
     * Single matrix reused for each picked image; setImage resets it before building the new
     * transform.
     */
    private val matrix = Matrix()
    private val pickImageHideDelay = 5000L
    private val pickImageShowDuration = 500L
    /**
     * Bound to the main looper so the hide runnable touches views on the UI thread; onDestroyView
     * clears it.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Set only by PickFragment_ViewBinding; this screen looks its views up by id itself.
    lateinit var textViewHexCode: TextView
    lateinit var textViewRGBCode: TextView
    lateinit var imageViewCopyColor: ImageView
    lateinit var imageViewShareColor: ImageView
    lateinit var imageViewFavouriteColor: ImageView
    lateinit var frameLayoutWholePointer: FrameLayout
    lateinit var viewPointerCircle: View
    lateinit var viewPreviewColor: View
    lateinit var imageViewPickImage: ImageView
    lateinit var imageViewPickImage1: ImageView
    lateinit var imageViewPick: ImageView

    /**
     * Kept as one instance so removeCallbacks can cancel a pending hide before a new one is
     * posted.
     */
    private val runnable = Runnable {
        hideNewPickImage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are looked up from this inflated layout by id in later methods, not kept in
        // fields.
        return inflater.inflate(R.layout.pick_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The pointer is 50dp square, so half is 25dp; on a 3x density screen this gives 75 px.
        pointerSizeHalf = Utils.dpToPx(25f, context).toInt()

        // This fragment is the click listener for every button, and onClick dispatches on the view
        // id.
        view?.findViewById<ImageView>(R.id.imageViewPickImage)!!
            .setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageViewCopyColor)
            ?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageViewShareColor)
            ?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageViewFavouriteColor)
            ?.setOnClickListener(this)
    }

    /**
     * Samples one pixel from a copy of the bitmap scaled to its displayed size, so x and y are
     * offsets from the displayed image's top-left corner. For an 800x800 image shown at 300x300, x
     * = 150 and y = 150 read the middle of the scaled copy. A new scaled copy is made on each
     * call, and getPixel throws if x or y falls outside it, so callers keep their offsets inside
     * the displayed size.
     */
    private fun setColor(
        pickedBitmapOriginal: Bitmap,
        x: Int,
        y: Int,
        bitmapWidth: Int,
        bitmapHeight: Int
    ) {

        val bitmap = Bitmap.createScaledBitmap(
            pickedBitmapOriginal,
            bitmapWidth,
            bitmapHeight,
            false
        )

        val pixel = bitmap.getPixel(x, y)

        // Alpha is dropped here; the tints below always use alpha 255, so the pointer and preview
        // are opaque.
        currentColor[0] = Color.red(pixel)
        currentColor[1] = Color.green(pixel)
        currentColor[2] = Color.blue(pixel)
        // SRC_ATOP paints the colour only over the drawable's own opaque pixels, so the pointer
        // keeps its shape and takes the colour.
        view?.findViewById<View>(R.id.viewPointerCircle)?.background?.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                Color.argb(255, currentColor[0], currentColor[1], currentColor[2]),
                BlendModeCompat.SRC_ATOP
            )

        // A copy, so later writes into currentColor cannot change a colour that copy, share or
        // favourite is using.
        selectedColor = currentColor.clone()

        selectedColor?.let { selectedColor ->
            view?.findViewById<View>(R.id.viewPreviewColor)?.background?.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    Color.argb(255, selectedColor[0], selectedColor[1], selectedColor[2]),
                    BlendModeCompat.SRC_ATOP
                )

            // %02X gives two upper-case hex digits per channel, so (255, 128, 0) becomes "
            // #FF8000" after the hex_text label.
            val hexText = activity?.getString(R.string.hex_text).plus(
                String.format(
                    " #%02X%02X%02X",
                    selectedColor[0],
                    selectedColor[1],
                    selectedColor[2]
                )
            )

            view?.findViewById<TextView>(R.id.textViewHexCode)?.text = hexText

            // For (255, 128, 0) this reads as the rgb_text label followed by " 255, 128, 0".
            val rgbCode = "${activity?.getString(R.string.rgb_text)} ${selectedColor[0]}, ${selectedColor[1]}, ${selectedColor[2]}"
            view?.findViewById<TextView>(R.id.textViewRGBCode)?.text = rgbCode
        }
    }

    private fun pickImage() {
        // pick a file image from device
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, Keys.GALLERY_REQUEST_CODE)
        // Sets the enter and exit animations for the picker screen that startActivityForResult
        // just opened.
        activity?.overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim)
    }

    /**
     * Shows the pointer and then does all geometry inside post, so the ImageView's width and
     * height are measured. Each call replaces the matrix and the touch listener, and the listener
     * captures the bounds computed here.
     */
    private fun setImage(pickedBitmap: Bitmap?) {
        view?.findViewById<FrameLayout>(R.id.frameLayoutWholePointer)?.show()
        view?.findViewById<ImageView>(R.id.imageViewPick)?.post {

            val pickImageView = view?.findViewById<ImageView>(R.id.imageViewPick)

            // Without a view both sizes fall back to 0.
            val measuredHeight = pickImageView?.height?.toFloat() ?: 0f
            val measuredWidth = pickImageView?.width?.toFloat() ?: 0f

            val bitmapWidth = pickedBitmap?.width?.toFloat() ?: 0f
            val bitmapHeight = pickedBitmap?.height?.toFloat() ?: 0f

            // Calculate the x and y scaling; the smaller one fits the image into the view
            val scaleX = measuredWidth / bitmapWidth
            val scaleY = measuredHeight / bitmapHeight
            // This takes the smaller of the two scales. For a 400x300 view and an 800x800 bitmap,
            // scaleX is 0.5 and scaleY is 0.375, so scale is 0.375 and the image draws 300x300.
            val scale = if (scaleX > scaleY) {
                scaleY
            } else {
                scaleX
            }

            // Calculate your center coordinates
            val cx = measuredWidth / 2
            val cy = measuredHeight / 2
            // Half of the displayed image size. It is subtracted from the view centre below to
            // give the translation that centres the image.
            val cxImage = (scale * bitmapWidth / 2).toInt()
            val cyImage = (scale * bitmapHeight / 2).toInt()

            // Without the reset, the scale and translation would pile up on top of the previous
            // image's transform.
            matrix.reset()

            // Scale image to fit the view
            matrix.postScale(scale, scale)

            // Translate so the image is centered in the view
            matrix.postTranslate(cx - cxImage, cy - cyImage)

            pickImageView?.setImageBitmap(pickedBitmap)
            pickImageView?.imageMatrix = matrix

            // Edges of the drawn image inside the view. For a 400x300 view and an 800x800 bitmap
            // (scale 0.375), startLeft is 50, startTop is 0, endRight is 350 and endBottom is 300,
            // which matches the translation set on the matrix.
            val startLeft = pickImageView?.let { ((it.width - scale * bitmapWidth) / 2).toInt() } ?: 0
            val startTop = pickImageView?.let { ((it.height - scale * bitmapHeight) / 2).toInt() } ?: 0

            val endRight = (startLeft + scale * bitmapWidth).toInt()
            val endBottom = (startTop + scale * bitmapHeight).toInt()

            // Centre of the drawn image, (200, 150) in the example above.
            val centerX = (startLeft + endRight) / 2
            val centerY = (startTop + endBottom) / 2

            // The frame's top-left corner sits half a pointer away from the centre, so the
            // pointer's middle lands on it.
            val left = centerX - pointerSizeHalf
            val top = centerY - pointerSizeHalf

            view?.findViewById<FrameLayout>(R.id.frameLayoutWholePointer)?.let {
                it.x = left.toFloat()
                it.y = top.toFloat()
            }

            // The first sample comes from the image centre. In the example the offsets are (150,
            // 150) within the 300x300 scaled copy.
            pickedBitmap?.let { safePickedBitmap ->

                setColor(
                    safePickedBitmap,
                    centerX - startLeft,
                    centerY - startTop,
                    (scale * bitmapWidth).toInt(),
                    (scale * bitmapHeight).toInt()
                )
            }

            // Touch coordinates are local to the ImageView, so they compare directly with the
            // edges captured above.
            pickImageView?.setOnTouchListener(View.OnTouchListener { _, event ->

                pickedBitmap?.let { safePickedBitmap ->

                    val x = event.x.toInt()
                    val y = event.y.toInt()

                    // Touches in the empty bands around the drawn image are ignored. In the
                    // example x runs from 51 to 349, giving offsets 1 to 299, so getPixel stays
                    // inside the 300-wide copy.
                    if (startLeft + 1 <= x && x < endRight && y > startTop && y < endBottom) {

                        // Down only moves the pointer and records the drag offset; the colour is
                        // sampled on move and on release.
                        if (event.action == MotionEvent.ACTION_DOWN) {

                            val pointerView =
                                view?.findViewById<FrameLayout>(R.id.frameLayoutWholePointer)

                            pointerView?.x = (x.toFloat() - pointerSizeHalf)
                            pointerView?.y = (y.toFloat() - pointerSizeHalf)

                            // Pointer x minus raw x, so adding the next rawX gives the local touch
                            // x minus pointerSizeHalf, as long as the view has not moved on
                            // screen.
                            dX =
                                pointerView?.x?.minus(event.rawX) ?: 0f
                            dY =
                                pointerView?.y?.minus(event.rawY) ?: 0f

                        } else if (event.action == MotionEvent.ACTION_MOVE) {

                            // A zero-duration ViewPropertyAnimator moves the frame at once on
                            // every move event.
                            view?.findViewById<FrameLayout>(R.id.frameLayoutWholePointer)
                                ?.animate()
                                ?.x(event.rawX + dX)
                                ?.y(event.rawY + dY)
                                ?.setDuration(0)
                                ?.start()

                            // Offsets are taken from the drawn image's corner, matching the scaled
                            // copy that setColor samples.
                            setColor(
                                safePickedBitmap,
                                x - startLeft,
                                y - startTop,
                                (scale * bitmapWidth).toInt(),
                                (scale * bitmapHeight).toInt()
                            )

                        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {

                            // Earlier delayed hides are dropped, so the button slides out five
                            // seconds after the latest release.
                            handler.removeCallbacks(runnable)
                            handler.postDelayed(runnable, pickImageHideDelay)

                            // When the second pick button has already slid out and gone, a release
                            // brings it back.
                            view?.findViewById<ImageView>(R.id.imageViewPickImage1)?.let {
                                if (it.visibility == View.GONE) {
                                    showNewPickImage()
                                }
                            }

                            // On release the pointer snaps to centre on the final local touch
                            // point, whatever the raw-coordinate drag produced.
                            val pointerLeft = x - pointerSizeHalf
                            val pointerTop = y - pointerSizeHalf

                            view?.findViewById<FrameLayout>(R.id.frameLayoutWholePointer)?.let {
                                it.x = pointerLeft.toFloat()
                                it.y = pointerTop.toFloat()
                            }

                            setColor(
                                safePickedBitmap,
                                x - startLeft,
                                y - startTop,
                                (scale * bitmapWidth).toInt(),
                                (scale * bitmapHeight).toInt()
                            )

                        }
                    }
                }
                // Every event is consumed, including ones outside the image, so the view keeps
                // receiving the rest of the gesture.
                return@OnTouchListener true
            })
        }
    }

    /**
     * Stores the colour as TYPE_FAVOURITE through the host activity's dbHandler, then broadcasts
     * REFRESH_FAVOURITE_COLORS so receivers can reload. The cast throws if the host is not
     * TabsScreen. The elvis branch runs only when selectedColor is null or there is no activity.
     */
    private fun addToFavourite() {
        selectedColor?.let {
            activity?.let {
                (it as TabsScreen).dbHandler?.addColor(
                    ColorModel(
                        r = selectedColor?.get(0) ?: 0,
                        g = selectedColor?.get(1) ?: 0,
                        b = selectedColor?.get(2) ?: 0,
                        type = Keys.TYPE_FAVOURITE
                    )
                )
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent(Keys.REFRESH_FAVOURITE_COLORS))
                Toast.makeText(
                    it,
                    "Color added in favourite list",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } ?: activity?.let {
            it.makeSimpleDialog(
                "First Pick Image",
                null,
                "Please pick image from gallery and tap on image to select color before adding in favourite list"
            )?.show()
        }
    }

    /**
     * Sends the colour as an image stream from Utils.getUri together with the hex and RGB label
     * text, joined by a newline. It then records the colour as history and broadcasts
     * REFRESH_HISTORY_COLORS. requireView throws if the view is already gone.
     */
    private fun shareColor() {
        selectedColor?.let { color ->
            activity?.let { it ->
                val intent = Intent(Intent.ACTION_SEND)
                val uri = Utils.getUri(it, color)

                val text = requireView().findViewById<TextView>(R.id.textViewHexCode).text.toString()
                    .plus('\n')
                    .plus(
                        requireView().findViewById<TextView>(R.id.textViewRGBCode).text.toString()
                    )

                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.type = "image/*"
                // Lets the app chosen to receive the share open the content at the uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(intent, getString(R.string.share_color_text)))

                (it as TabsScreen).dbHandler?.addColor(
                    ColorModel(
                        r = color[0],
                        g = color[1],
                        b = color[2],
                        type = Keys.TYPE_HISTORY
                    )
                )

                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent(Keys.REFRESH_HISTORY_COLORS))
            }
        } ?: activity?.let {
            it.makeSimpleDialog(
                "First Pick Image",
                null,
                "Please pick image from gallery and tap on image to select color before sharing color"
            )?.show()
        }
    }

    /**
     * Builds the same two-line label text as shareColor, records a history entry and puts the text
     * on the clipboard. It then broadcasts the history refresh.
     */
    private fun copyColor() {
        selectedColor?.let {
            activity?.let { it ->

                val text = requireView().findViewById<TextView>(R.id.textViewHexCode).text.toString()
                    .plus('\n')
                    .plus(
                        requireView().findViewById<TextView>(R.id.textViewRGBCode).text.toString()
                    )

                (it as TabsScreen).dbHandler?.addColor(
                    ColorModel(
                        r = selectedColor?.get(0) ?: 0,
                        g = selectedColor?.get(1) ?: 0,
                        b = selectedColor?.get(2) ?: 0,
                        type = Keys.TYPE_HISTORY
                    )
                )
                Utils.copyPlainText(it, text)
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent(Keys.REFRESH_HISTORY_COLORS))
                Toast.makeText(it, "Color copied to clipboard", Toast.LENGTH_SHORT).show()
            }
        } ?: activity?.let {
            it.makeSimpleDialog(
                "First Pick Image",
                null,
                "Please pick image from gallery and tap on image to select color before copying color"
            )?.show()
        }
    }

    /**
     * Only a successful gallery result that carries a uri is handled. Other results, or a call
     * with no context, do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        context?.let { context ->
            if (requestCode == Keys.GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                try {
                    // Swaps the main pick button for the sliding one before decoding. The catch
                    // block restores the main button if decoding fails.
                    view?.findViewById<ImageView>(R.id.imageViewPickImage)?.hide()
                    showNewPickImage()
                    // Sampling and rotation handling keep large or rotated photos manageable
                    // before display; IOException from decoding is caught below, and the pick
                    // button comes back.
                    setImage(Utils.handleSamplingAndRotationBitmap(context, data.data))
                } catch (e: IOException) {
                    e.printStackTrace()
                    view?.findViewById<ImageView>(R.id.imageViewPickImage)?.show()
                    Toast.makeText(context, "Image could not be opened", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Slides the second pick button 150dp right over 500 ms, then sets it GONE when the animation
     * ends; the release handler checks that state. Its click listener is removed at once, so it
     * cannot be tapped while it slides out.
     */
    private fun hideNewPickImage() {
        val oa = ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.imageViewPickImage1),
            "translationX",
            Utils.dpToPx(150f, context)
        )
        oa.interpolator = LinearInterpolator()
        oa.duration = pickImageShowDuration
        oa.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<ImageView>(R.id.imageViewPickImage1)?.visibility =
                    View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        oa.start()

        view?.findViewById<ImageView>(R.id.imageViewPickImage1)?.setOnClickListener(null)
    }

    /**
     * Places the button 150dp right, makes it visible and slides it back to 0 over 500 ms. It then
     * restores its click listener and schedules the automatic hide.
     */
    private fun showNewPickImage() {
        val translationX = Utils.dpToPx(150f, context)
        view?.findViewById<ImageView>(R.id.imageViewPickImage1)?.let {
            it.translationX = translationX
            it.show()
        }
        val oa = ObjectAnimator.ofFloat(
            view?.findViewById<ImageView>(R.id.imageViewPickImage1),
            "translationX",
            0f
        )
        oa.interpolator = LinearInterpolator()
        oa.duration = pickImageShowDuration
        oa.start()

        view?.findViewById<ImageView>(R.id.imageViewPickImage1)
            ?.setOnClickListener(this)

        handler.postDelayed(runnable, pickImageHideDelay)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both the original and the sliding pick button open the image picker.
            R.id.imageViewPickImage, R.id.imageViewPickImage1 -> {
                pickImage()
            }
            R.id.imageViewCopyColor -> {
                copyColor()
            }
            R.id.imageViewFavouriteColor -> {
                addToFavourite()
            }
            R.id.imageViewShareColor -> {
                shareColor()
            }
        }
    }

    override fun onDestroyView() {
        // Passing null removes every pending callback, so the hide runnable cannot run against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
