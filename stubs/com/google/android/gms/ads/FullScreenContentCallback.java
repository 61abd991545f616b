/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback, which no registry serves: a full
 * screen ad's events, each doing nothing until overridden.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
