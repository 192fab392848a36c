/* Stand-in for Google Mobile Ads (not rebuilt: an ad service); see README. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A banner that, once loaded, shows a plain placeholder of its size. */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /**
     * The request is ignored and every load succeeds; the real SDK fetches an ad, may fail, and
     * throws if size or unit ID is unset.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            float density = getResources().getDisplayMetrics().density;
            setText("Ad");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.LTGRAY);
            setTextColor(Color.BLACK);
            setMinWidth((int) (adSize.width * density));
            setMinHeight((int) (adSize.height * density));
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
