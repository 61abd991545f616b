/*
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback, which no registry serves: hears the
 * loaded ad; does nothing until overridden.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
