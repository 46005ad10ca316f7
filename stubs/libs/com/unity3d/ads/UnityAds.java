// Stand-in for the Unity Ads SDK (not available here): every show fails.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    public enum UnityAdsShowError {
        NO_CONNECTION
    }

    public enum UnityAdsShowCompletionState {
    }

    private static boolean initialized;

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NO_CONNECTION, "No ad network is reachable");
    }
}
