/* Stand-in for the Facebook Audience Network SDK (an ad service; its dex code runs on no JVM); see README. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    /**
     * This does nothing here; the real SDK starts its initialization.
     */
    public static void initialize(Context context) {}
}
