/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry serves: a banner's events, each
 * doing nothing until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
