/*
 * Shows a list of ColorModel entries in a RecyclerView, with one inflated color_item row per
 * entry. The list lives in colorModels: refresh swaps it out and triggers a full redraw. Each
 * ItemViewHolder reads its entry from that shared list by its current adapter position when bound.
 * Binding tints the preview, fills in the hex and RGB labels, opens the detail screen when the row
 * or the detail icon is tapped, and copies both labels to the clipboard on a long press.
 */
package com.welnotec.colorpicker.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.ColorDetailScreen
import com.welnotec.colorpicker.util.Utils

class ColorAdapter(context: Context, colorModels: ArrayList<ColorModel>, type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val context: Context
    var colorModels: ArrayList<ColorModel>
    val type: Int

    init {
        this.colorModels = colorModels
        this.context = context
        this.type = type
    }

    /**
     * The list reference is replaced, not copied, so later changes to the passed list appear on
     * the next bind. notifyDataSetChanged rebinds every visible row because no per-item difference
     * is computed.
     */
    fun refresh(colorModels: ArrayList<ColorModel>) {
        this.colorModels = colorModels
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.color_item, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Only ItemViewHolder rows are bound. bind reads adapterPosition itself instead of using the
     * position argument.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ItemViewHolder) {
            viewHolder.bind()
        }
    }

    /**
     * The whole ColorModel travels as an Intent extra under Keys.COLOR_MODEL.
     * overridePendingTransition must come right after startActivity to apply to that launch, and
     * it needs the context to be an Activity.
     */
    private fun openColorDetailScreen(colorModel: ColorModel) {
        val intent = Intent(context, ColorDetailScreen::class.java)
        intent.putExtra(Keys.COLOR_MODEL, colorModel)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim)
    }

    /**
     * The count always follows whichever list refresh last set.
     */
    override fun getItemCount(): Int {
        return colorModels.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            val position = adapterPosition
            val colorModel: ColorModel = colorModels[position]
            // SRC_ATOP tints only the drawable's opaque pixels, so the preview keeps its
            // background shape while taking the row's color.
            val drawable = itemView.findViewById<View>(R.id.viewPreviewColor)?.background
            drawable?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(colorModel.r, colorModel.g, colorModel.b), BlendModeCompat.SRC_ATOP)
            val hexText = context.getString(R.string.hex_text)
            // Each channel becomes two uppercase, zero-padded hex digits. For example, r=255, g=0,
            // b=128 gives " #FF0080", and the leading space separates it from the label.
            val hex = String.format(" #%02X%02X%02X", colorModel.r, colorModel.g, colorModel.b)
            val hexCodeText = hexText + hex
            itemView.findViewById<TextView>(R.id.textViewHexCode)?.text = hexCodeText
            // Here the channels stay decimal, so the same color reads as the label followed by "
            // 255, 0, 128".
            val rgbCodeText = context.getString(R.string.rgb_text) + " " + colorModel.r + ", " + colorModel.g + ", " + colorModel.b
            itemView.findViewById<TextView>(R.id.textViewRGBCode)?.text = rgbCodeText
            // Listeners are reassigned on every bind, so a recycled row always acts on its current
            // colorModel rather than a previous one.
            itemView.findViewById<RelativeLayout>(R.id.relativeLayoutContainer)?.setOnClickListener { openColorDetailScreen(colorModel) }
            // Returning true marks the long press as consumed, so the row's click listener does
            // not also fire.
            itemView.findViewById<RelativeLayout>(R.id.relativeLayoutContainer)?.setOnLongClickListener {
                val text = "$hexCodeText\n$rgbCodeText"
                Utils.copyPlainText(context, text)
                Toast.makeText(context, "Color copied to clipboard", Toast.LENGTH_SHORT).show()
                true
            }
            val imageViewDetail = itemView.findViewById<ImageView>(R.id.imageViewDetail)
            imageViewDetail.setOnClickListener { openColorDetailScreen(colorModel) }
        }
    }
}
