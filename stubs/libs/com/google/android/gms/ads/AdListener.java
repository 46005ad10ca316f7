// Stand-in for the Google Mobile Ads SDK (not available here).
package com.google.android.gms.ads;

/**
 * Only the load callbacks exist here. The SDK's AdListener also has open, close, click and
 * impression callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
