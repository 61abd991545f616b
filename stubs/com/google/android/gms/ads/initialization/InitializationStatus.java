/*
 * Stand-in for Google Mobile Ads' InitializationStatus, which no registry serves: what
 * MobileAds.initialize() hands its listener. The project reads nothing from it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
