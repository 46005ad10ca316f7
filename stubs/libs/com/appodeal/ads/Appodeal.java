// Stand-in for the Appodeal SDK (not available here): no ad network is reachable, so nothing
// loads, and an interstitial that a test marks as loaded fails to show.
package com.appodeal.ads;

import android.app.Activity;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    /** Set only by a test's own call: an interstitial then counts as loaded. */
    public static boolean interstitialLoaded;
    private static InterstitialCallbacks interstitialCallbacks;

    public static boolean show(Activity activity, int adTypes) {
        if (adTypes == INTERSTITIAL && interstitialLoaded && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShowFailed();
        }
        return false;
    }

    public static boolean isLoaded(int adTypes) {
        // A banner type always gives false here, while the SDK reports whether a banner has
        // loaded.
        return adTypes == INTERSTITIAL && interstitialLoaded;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void destroy(int adTypes) {
    }
}
