/*
 * Stand-in for Google Mobile Ads' AdView, which no registry serves: a banner View that takes the
 * room of its AdSize and draws nothing. loadAd() always succeeds: the listener hears onAdLoaded()
 * on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : Math.round(adSize.getWidth() * density);
        int height = adSize == null ? 0 : Math.round(adSize.getHeight() * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
