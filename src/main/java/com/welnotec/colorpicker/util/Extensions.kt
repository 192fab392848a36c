/*
 * Gathers top-level Kotlin extension functions shared across the app: view visibility and lookup
 * helpers, pixel/density conversions, date parsing and formatting, clickable text, dialog
 * building, banner and interstitial ad loading, permission requests and background or delayed
 * work. Each helper is independent and keeps no state between calls. The ad helpers form one flow:
 * the start functions forward to the load functions, getAdSize sizes the banner before it loads,
 * and showInterstitialAd displays an ad that was earlier handed to the caller's onAdLoaded
 * callback.
 */
package com.welnotec.colorpicker.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.google.ads.mediation.facebook.FacebookAdapter
import com.google.ads.mediation.facebook.FacebookExtras
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import com.welnotec.colorpicker.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.pow
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack
import lolodev.permissionswrapper.wrapper.PermissionWrapper

/**
 * A non-ViewGroup receiver gives null, a null position means the first child, and an out-of-range
 * index also gives null, since getChildAt returns null there.
 */
fun View.getChild( pos: Int? = null): View? {
    return (this as? ViewGroup)?.getChildAt(pos ?: 0)
}

/**
 * Divides by the system display density and truncates, so at density 2.625 the value 84 becomes
 * 32; dp multiplies instead, turning 32 back into 84. Both use system resources, not a Context.
 */
val Int.px: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Always formats with Locale.US, so digits and names do not depend on the device locale.
 */
fun Date.toStringFormat(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    return SimpleDateFormat(format, Locale.US).format(this)

}

/**
 * The string must match the format, since the parse call is not wrapped and throws ParseException
 * when it cannot read the text.
 */
fun String.toDateFormat(format: String): Date {
    return (SimpleDateFormat(format, Locale.getDefault()).parse(
        this
    ) ?: Date())
}

/**
 * Scales, rounds to an Int and scales back: 3.14159 with 2 places becomes 314.159, then 314, then
 * 3.14. Results are exact only while the scaled value fits in an Int.
 */
fun Double.roundToDecimals(numDecimalPlaces: Int): Double {
    val multiplePowTen = 10.0.pow(numDecimalPlaces)
    return ((this * multiplePowTen).roundToInt() / multiplePowTen)
}

/**
 * Keeps the calendar day of the date in the default time zone and replaces its time of day; with
 * the defaults the result is midnight.
 */
fun Date.customTime(hour: Int = 0, minute: Int = 0, second: Int = 0, millisecond: Int = 0): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    calendar.set(Calendar.MILLISECOND, millisecond)
    return calendar.time
}

fun String.toDateLocalTimeZone(format: String = "yyyy-MM-dd\'T\'HH:mm:ss"): Date {
    val df = SimpleDateFormat(
        format,
        Locale.getDefault()
    )
    // The text is read as UTC, and input that cannot be parsed falls back to the current time.
    df.timeZone = TimeZone.getTimeZone("UTC")
    val date: Date = try { df.parse(this) } catch (e: ParseException) { null } ?: Date()
    // Formats the instant as local wall time; toDate reads that text back with a formatter in the
    // default zone, so the same instant returns, cut to the precision the format holds. At UTC+2,
    // 12:00:00 UTC prints as 14:00:00 and parses back as 14:00 local.
    df.timeZone = TimeZone.getDefault()
    return df.format(date).toDate(format = format) ?: Date()
}

fun String.toDate(format: String = "yyyy-MM-dd HH:mm:ss"): Date?  {
    return try {
        SimpleDateFormat(
            format,
            Locale.getDefault()
        ).parse(this)
    } catch (e: Exception) {
        // Any failure, including a format pattern that is not valid, gives null rather than
        // throwing.
        null
    }
}

fun Context.color(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

/**
 * Only the first occurrence of specialString becomes clickable; an empty or missing specialString
 * leaves the text without a span.
 */
fun String.getClickableString(specialString: String, onTap: () -> Unit): SpannableString {
    val span = SpannableString(this)
    specialString.also { name ->
        if (!name.isEmpty()) {
            this.indexOf(name).also {
                if (it != -1) {
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onTap()
                        }
                    }
                    // The end index is exclusive, so the span covers exactly the characters of
                    // name.
                    span.setSpan(
                        clickableSpan,
                        it,
                        (it + name.length),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            }
        }
    }

    return span
}

/**
 * The parent supplies layout params; with attachToRoot false the inflated view is returned
 * unattached.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}


fun View.setVisibleGone(shouldShow: Boolean) {
    visibility = if (shouldShow) View.VISIBLE else View.GONE
}

fun View.setVisibleInvisibility(shouldShow: Boolean) {
    visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Sets the text and resolves the color resource through the passed context, not the view's own.
 */
fun TextView.textPasswordMatch(context: Context, text: String, @ColorRes textColor: Int) {
    this.text = text
    this.setTextColor(ContextCompat.getColor(context, textColor))
}

/**
 * Resolves the color resource and applies it as a single-state tint list, so every state of the
 * image gets the same tint.
 */
fun ImageView.setTint(colorRes: Int) {
    ImageViewCompat.setImageTintList(
        this,
        ColorStateList.valueOf(
            ContextCompat.getColor(context, colorRes)
        )
    )
}

fun <T> doTask(
    action: () -> T,
    response: (T) -> Unit,
) {
    // action runs on the IO dispatcher and response runs on the main thread with its result; if
    // action throws, await rethrows and response is not called.
    GlobalScope.launch(Dispatchers.IO) {
        val data = async {
            action()
        }
        withContext(Dispatchers.Main)
        {
            response(data.await())
        }
    }
}


fun Context.makeSimpleDialog(
    title: String? = null,
    titleRes: Int? = null,
    message: String? = null,
    positiveButtonText: String? = null,
    onPositiveTap: (() -> Unit)? = null,
    negativeButtonText: String? = null,
    onNegativeTap: (() -> Unit)? = null,
    neutralButtonText: String? = null,
    onNeutralTap: (() -> Unit)? = null,
    positiveTextColor: Int? = null,
    negativeTextColor: Int? = null,
    neutralTextColor: Int? = null,
    theme: Int? = R.style.AlertDialogLight,
    cancelable: Boolean = true,
    @DrawableRes icon: Int? = null,
    show: Boolean = false
): AlertDialog {
    // A null theme falls back to the builder's default theme; the default argument uses the app's
    // light dialog style.
    val dialog = if (theme != null) AlertDialog.Builder(
        this,
        theme
    ).create() else AlertDialog.Builder(
        this
    ).create()
    dialog.setCancelable(cancelable)

    icon?.let {
        dialog.setIcon(it)
    }

    title?.let {
        dialog.setTitle(it)
    }

    // Applied after title, so when both are given the resource title is the one shown.
    titleRes?.let {
        dialog.setTitle(it)
    }

    message?.let {
        dialog.setMessage(it)
    }

    // A button appears only when its text is given; its tap callback is optional.
    positiveButtonText?.let {
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, it) { _, _ ->
            onPositiveTap?.invoke()
        }
    }

    negativeButtonText?.let {
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, it) { _, _ ->
            onNegativeTap?.invoke()
        }
    }

    neutralButtonText?.let {
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, it) { _, _ ->
            onNeutralTap?.invoke()
        }
    }
    // Button colors are set in the show listener because AlertDialog creates its buttons only when
    // the dialog is shown.
    dialog.setOnShowListener {
        positiveTextColor?.let {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color(it))
        }
        negativeTextColor?.let {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color(it))
        }
        neutralTextColor?.let {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(color(it))
        }
    }

    // With show false the caller gets an unshown dialog and must show it later.
    if (show) dialog.show()

    return dialog
}

fun Activity.loadAdmobAd(
    adContainer: FrameLayout,
    onAdLoaded: ((View) -> Unit)? = null,
    onAdFailed: (() -> Unit)? = null,
) {
    val adView = AdView(this)
    // The ad view goes into the container before loading, so the container is what onAdLoaded
    // receives.
    adView.adUnitId = getString(R.string.banner_ad_unit_id)
    adContainer.addView(adView)


    // Mediation extras ask the adapter for native-style banners.
    val extras = FacebookExtras().setNativeBanner(true).build()
    val adRequest = AdRequest.Builder()
        .addNetworkExtrasBundle(FacebookAdapter::class.java, extras).build()

    // The size must be set before loadAd; getAdSize derives it from the screen width.
    adView.adSize = getAdSize()
    adView.adListener = object : AdListener() {
        override fun onAdLoaded() {
            onAdLoaded?.invoke(adContainer)
            super.onAdLoaded()
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            onAdFailed?.invoke()
            super.onAdFailedToLoad(loadAdError)
        }
    }
    adView.loadAd(adRequest)
}

fun Activity.loadAdmobInterstitialAd(
    onAdLoaded: ((InterstitialAd) -> Unit)? = null,
    onAdFailed: (() -> Unit)? = null,
    onAdShowed: (() -> Unit)? = null
) {
    val adRequest = AdRequest.Builder().build()
    InterstitialAd.load(
        this,
        getString(R.string.interstitial_ad_unit_id),
        adRequest,
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The show callback is attached before the ad is passed on, so showing it from
                // onAdLoaded still reports onAdShowed.
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        onAdShowed?.invoke()
                        super.onAdShowedFullScreenContent()
                    }
                }
                onAdLoaded?.invoke(interstitialAd)
                super.onAdLoaded(interstitialAd)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                onAdFailed?.invoke()
                super.onAdFailedToLoad(loadAdError)
            }

        }
    )
}

/**
 * Passes its arguments straight to loadAdmobAd; function is the loaded callback.
 */
fun Activity.startLoadAd(
    adContainerAdmob: FrameLayout,
    function: ((View) -> Unit)? = null,
    onAdFailed: (() -> Unit)? = null
) {
    loadAdmobAd(adContainerAdmob, function, onAdFailed)
}

fun Activity.startLoadInterstitialAd(
    function: ((InterstitialAd) -> Unit)? = null,
    onAdFailed: (() -> Unit)? = null,
    onAdShowed: (() -> Unit)? = null
) {
    // Passes its arguments straight to loadAdmobInterstitialAd.
    loadAdmobInterstitialAd(function, onAdFailed, onAdShowed)
}

fun Activity.showInterstitialAd(
    interstitialAd: InterstitialAd?,
): Boolean {
    // Returns true only when a loaded ad was passed and shown; null returns false.
    interstitialAd?.let {
        interstitialAd.show(this)
        return true
    }
    return false
}

fun Activity.getAdSize(): AdSize {
    // Determine the screen width (less decorations) to use for the ad width.
    val display: Display = windowManager.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)
    val density = outMetrics.density
    val adWidthPixels = outMetrics.widthPixels.toFloat()
    // Screen width in dp, such as 1080 px at density 2.625 giving 411.
    var adWidth = (adWidthPixels / density).toInt()

    // Get adaptive ad size and return for setting on the ad view.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
}


// Permission Manager
fun Context.handlePermission(
    permissions: Array<String>,
    onPermissionResult: ((granted: Boolean) -> Unit)? = null
) {
    // onDenied's permission name is dropped, so the callback sees only granted or not.
    PermissionWrapper.Builder(this)
        .addPermissions(permissions)
        .addRequestPermissionsCallBack(object : OnRequestPermissionsCallBack {
            override fun onDenied(permission: String) {
                onPermissionResult?.invoke(false)
            }

            override fun onGrant() {
                onPermissionResult?.invoke(true)
            }

        }).build().request()
}

fun addDelay(delay: Long, action: () -> Unit) {
    Handler(Looper.getMainLooper()).apply {
        // Each call posts the action to the main thread through a new Handler after delay
        // milliseconds, then clears whatever is still queued on that Handler.
        postDelayed({
            action()
            removeCallbacksAndMessages(null)
        }, delay)
    }
}
