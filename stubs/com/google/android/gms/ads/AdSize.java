/* Stand-in for Google Mobile Ads (not rebuilt: an ad service); see README. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner of the width asked for, in dp, and the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 dp here; the real size varies it by device.
        return new AdSize(width, 50);
    }
}
