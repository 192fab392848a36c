/* Stand-in for Google Mobile Ads (not rebuilt: an ad service); see README. */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    /**
     * This is ignored here; the real SDK applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {}
}
