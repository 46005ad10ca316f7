// Stand-in for the Facebook Audience Network SDK (not available here): loads report no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public AdView.LoadConfig buildLoadAdConfig() {
        return new AdView.LoadConfig();
    }

    /**
     * As in AdView, no-fill reaches the listener synchronously.
     */
    public void loadAd(AdView.LoadConfig config) {
        if (config.listener != null) {
            config.listener.onError(this, new AdError("No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
