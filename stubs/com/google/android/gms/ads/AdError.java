/*
 * Stand-in for Google Mobile Ads' AdError, which no registry serves: the type of the error a full
 * screen ad reports when it cannot be shown. The project reads nothing from it, and the stand-in
 * ads never fail.
 */
package com.google.android.gms.ads;

public class AdError {
}
