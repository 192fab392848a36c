/* Stand-in for Google Mobile Ads (not rebuilt: an ad service); see README. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}
}
