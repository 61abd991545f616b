/*
 * Stand-in for Google Mobile Ads' AdSize, which no registry serves: the banner's size, which the
 * stand-in's AdView, showing nothing, does not need.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
