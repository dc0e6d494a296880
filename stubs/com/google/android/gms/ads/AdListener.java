/*
 * Stand-in for the Google Mobile Ads AdListener: an ad service, not rebuilt here. No ad ever
 * loads, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
