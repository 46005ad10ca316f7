// Stand-in for the Google Mobile Ads SDK (not available here): an empty banner whose loads fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // The failure is reported synchronously, before loadAd returns, unlike the SDK.
            adListener.onAdFailedToLoad(new LoadAdError());
        }
    }

    /** No ad was loaded, so there is nothing to release. */
    public void destroy() {
    }
}
