// Stand-in for the Google Mobile Ads SDK (not available here): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /**
     * The listener is never called here, whereas the SDK calls it once initialisation completes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
