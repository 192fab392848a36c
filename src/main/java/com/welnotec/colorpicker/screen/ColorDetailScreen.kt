/*
 * Shows one color received as a serialized ColorModel extra as a preview swatch with hex and RGB
 * text, plus toolbar actions to copy, share or delete it. onCreate must read the extra before
 * building the toolbar and color views, because both read colorModel. Copy and share take their
 * text from the TextViews that initColor has already filled. Delete removes the row by its ID,
 * broadcasts refresh actions for both the history and favourite lists, then leaves with a
 * slide-out transition.
 */
package com.welnotec.colorpicker.screen

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.database.DBHandler
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.util.Utils
import com.welnotec.colorpicker.util.makeSimpleDialog
import com.welnotec.colorpicker.util.show
import com.welnotec.colorpicker.util.startLoadAd

class ColorDetailScreen : AppCompatActivity() {
    private lateinit var colorModel: ColorModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.color_detail_screen)
        // Must run first: colorModel is lateinit, and reading it earlier throws
        // UninitializedPropertyAccessException.
        setColorModel()
        initToolbar()
        initColor()
        // The ad loads only when the stored no-ads purchase flag is not true.
        if(!AppSharedPreferences.getSharedBooleanDefaultFalse(this, Keys.NO_AD_PURCHASED)) loadAd()
    }

    private fun loadAd() {
        startLoadAd(findViewById<FrameLayout>(R.id.frameLayoutAdContainer))
    }

    private fun setColorModel() {
        // The cast throws if the extra is absent or is not a ColorModel, so callers must always
        // supply it under Keys.COLOR_MODEL.
        colorModel = intent.getSerializableExtra(Keys.COLOR_MODEL) as ColorModel
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.run {
            setDisplayShowCustomEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        val imageViewLeft = findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageView>(R.id.imageViewLeft)
        val textViewLeft = findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.textViewLeft)

        // %02X pads each channel to two uppercase hex digits: r=255, g=10, b=0 gives " #FF0A00",
        // keeping the leading space.
        val colorCode = " #%02X%02X%02X".format(colorModel.r, colorModel.g, colorModel.b)
        textViewLeft?.show()
        textViewLeft?.text = colorCode
        imageViewLeft?.show()

        imageViewLeft?.setImageResource(R.drawable.back_icon_selector)
        imageViewLeft?.setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.imageViewCopyColor)?.setOnClickListener {
            copyColor()
        }
        findViewById<ImageView>(R.id.imageViewShareColor)?.setOnClickListener {
            shareColor()
        }

        findViewById<ImageView>(R.id.imageViewDeleteColor)?.setOnClickListener {
            deleteColor()
        }
    }

    private fun initColor() {
        findViewById<View>(R.id.viewPreviewColor)?.setBackgroundColor(
            Color.rgb(
                colorModel.r,
                colorModel.g,
                colorModel.b
            )
        )
        // The same hex format is appended to the localized hex label, so the text reads as the
        // label followed by " #FF0A00".
        val hexCode = getString(R.string.hex_text) + " #%02X%02X%02X".format(
            colorModel.r,
            colorModel.g,
            colorModel.b
        )
        findViewById<TextView>(R.id.textViewHexCode)?.text = hexCode

        // With the same example the text is the RGB label followed by " 255, 10, 0".
        val rgbCode = getString(R.string.rgb_text) + " " + colorModel.r + ", " + colorModel.g + ", " + colorModel.b

        findViewById<TextView>(R.id.textViewRGBCode)?.text = rgbCode


    }

    private fun shareColor() {
        val uri: Uri =
            Utils.getUri(this, intArrayOf(colorModel.r, colorModel.g, colorModel.b))
        val hexCode = findViewById<TextView>(R.id.textViewHexCode)
        val rgbCode = findViewById<TextView>(R.id.textViewRGBCode)
        // Shared text reuses the labels already shown on screen rather than formatting the values
        // again.
        val colorCode = hexCode?.text.toString() + "\n" + rgbCode?.text.toString()

        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
        sendIntent.putExtra(Intent.EXTRA_TEXT, colorCode)
        // The stream is an image, and the read-permission flag lets the chosen app open the Uri.
        sendIntent.type = "image/*"
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_color_text)))
    }

    private fun copyColor() {
        val hexCode = findViewById<TextView>(R.id.textViewHexCode)
        val rgbCode = findViewById<TextView>(R.id.textViewRGBCode)
        val colorCode = hexCode?.text.toString() + "\n" + rgbCode?.text.toString()
        Utils.copyPlainText(this, colorCode)
        Toast.makeText(this, "Color copied to clipboard", Toast.LENGTH_SHORT).show()
    }

    /**
     * One delete by ID is enough because IDs are unique across both types; both lists are told to
     * refresh since this screen does not know which list the color came from.
     */
    private fun deleteColor() {
        val stringDesc = getString(R.string.delete_desc_text)
        val positiveButtonText = getString(R.string.yes_text)
        val negativeButtonText = getString(R.string.no_text)
        makeSimpleDialog(
            titleRes = R.string.warning_text,
            message = stringDesc,
            positiveButtonText = positiveButtonText,
            onPositiveTap = {
                val dbHandler = DBHandler(this)
                dbHandler.deleteColor(colorModel)

                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(Keys.REFRESH_HISTORY_COLORS))
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(Keys.REFRESH_FAVOURITE_COLORS))
                onBackPressed()
            },
            negativeButtonText = negativeButtonText
        ).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is applied after super.onBackPressed so that it replaces the default
        // finish animation.
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim)
    }


}
