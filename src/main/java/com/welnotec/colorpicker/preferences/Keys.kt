/*
 * Shared constants: intent extra and local broadcast action names, preference keys, a request
 * code, a product id, and the values DBHandler stores in the Type column, with 0 for favourites
 * and 1 for history.
 */
package com.welnotec.colorpicker.preferences

object Keys {

    const val COLOR_MODEL = "colorModel"
    const val TYPE_FAVOURITE = 0
    const val TYPE_HISTORY = 1
    const val REFRESH_HISTORY_COLORS = "refreshHistoryColors"
    const val REFRESH_FAVOURITE_COLORS = "refreshFavouriteColors"
    const val GALLERY_REQUEST_CODE = 100
    const val APP_OPEN_TIMES = "appOpenTimes"
    const val IS_FIRST_PRIORITY_FB = "isFirstPriorityFB"
    const val SHOULD_SHOW_RATE_DIALOG = "shouldShowRateDialog"
    const val NO_AD_PURCHASED = "noAdPurchased"
    const val SHOW_SELECT_COLOR_DIALOG = "showSelectColorDialog"
    const val SHOW_DIALOG_ON_APP_LAUNCH_TIMES = 5
    const val NO_ADS_SKU_ID = "color.picker.no.ads"

}
