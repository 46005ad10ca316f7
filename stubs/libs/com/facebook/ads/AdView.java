// Stand-in for the Facebook Audience Network SDK (not available here): an empty banner whose loads report no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        if (config.listener != null) {
            // The error reaches the listener before loadAd returns, while the SDK reports after
            // its network request.
            config.listener.onError(this, new AdError("No fill"));
        }
    }

    public void destroy() {
    }

    // Both the builder and the built config; InterstitialAd uses it too.
    public static class LoadConfig {
        AdListener listener;

        public LoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
