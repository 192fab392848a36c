/*
 * Counts app launches in preferences and, from a set launch count on, shows a dialog asking for a
 * store rating. Answering either way turns the prompt off for good, and the rate answer also opens
 * the app's store listing.
 */
package com.welnotec.colorpicker.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.preferences.AppSharedPreferences
import com.welnotec.colorpicker.preferences.Keys

object RateDialog {

    /**
     * Counts this launch; from the SHOW_DIALOG_ON_APP_LAUNCH_TIMES-th on, asks the user to rate
     * the app until either answer is given.
     */
    fun checkRateDialog(activity: Activity) {
        // A missing count reads as 0, so the first launch stores 1.
        val appOpenTimes = AppSharedPreferences.getSharedInt(activity, Keys.APP_OPEN_TIMES) + 1
        // Saved before the check, so each call counts even when no dialog is shown.
        AppSharedPreferences.setSharedInt(activity, Keys.APP_OPEN_TIMES, appOpenTimes)
        // Both conditions must hold. With a threshold of 5, calls 1 to 4 show nothing, and every
        // call from 5 on shows the dialog while SHOULD_SHOW_RATE_DIALOG is unset or true.
        if (appOpenTimes >= Keys.SHOW_DIALOG_ON_APP_LAUNCH_TIMES &&
            AppSharedPreferences.getSharedBooleanDefaultTrue(activity, Keys.SHOULD_SHOW_RATE_DIALOG)
        ) {
            activity.makeSimpleDialog(
                titleRes = R.string.rate_title_text,
                message = activity.getString(R.string.rate_desc_text),
                positiveButtonText = activity.getString(R.string.rate_text),
                onPositiveTap = {
                    stopAsking(activity)
                    openStorePage(activity)
                },
                negativeButtonText = activity.getString(R.string.later_text),
                onNegativeTap = { stopAsking(activity) },
                show = true
            )
        }
    }

    private fun stopAsking(activity: Activity) {
        AppSharedPreferences.setSharedBoolean(activity, Keys.SHOULD_SHOW_RATE_DIALOG, false)
    }

    // The store app first; without an app for market: links, the web page.
    private fun openStorePage(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")))
        }
    }
}
