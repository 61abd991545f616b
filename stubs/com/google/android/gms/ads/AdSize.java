/*
 * Stand-in for Google Mobile Ads' AdSize, which no registry serves: a banner's width and height
 * in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /* The 320x50 banner scaled to the given width, kept between 50 and 90 dp tall. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.max(50, Math.min(90, width * 50 / 320));
        return new AdSize(width, height);
    }
}
