/*
 * Stand-in for Meta Audience Network's AudienceNetworkAds, which no registry serves: no ads are
 * fetched from that network, so there is nothing to set up.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
