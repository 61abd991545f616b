/*
 * Tracks whether an ad has finished loading: onAdLoaded sets bHasAd, and the open and close
 * callbacks do nothing.
 */
package com.obvora.drcomputer;

import com.google.android.gms.ads.AdListener;

public class AdStatusListener extends AdListener {
    public boolean bHasAd = false;
    @Override
    public void onAdLoaded(){
        bHasAd = true;
    }
    @Override
    public void onAdClosed(){

    }
    @Override
    public void onAdOpened(){
    }
}
