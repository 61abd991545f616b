/*
 * Stand-in for Google Mobile Ads' AdView, which no registry serves: a banner View that draws
 * nothing. loadAd() always succeeds: the listener hears onAdLoaded() on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }

    /* Nothing is shown or refreshed, so there is nothing to hold while paused. */
    public void pause() {
    }

    public void resume() {
    }

    /* Drops the listener and any load still to be reported. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
