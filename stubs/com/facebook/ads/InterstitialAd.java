// Stand-in for Facebook Audience Network (the ad SDK is a service and not served here): called members only.
package com.facebook.ads;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.app.Activity;
import android.content.Context;

/**
 * An interstitial of a placement. Its load answers on the main looper (no fill for an empty placement
 * id); a loaded ad shows once, as a dialog in the activity it was made with or the one in front:
 * displayed and its impression, a click when tapped, dismissed on close.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        ForegroundActivity.follow(context);
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        AdDisplay.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /** Shows the loaded ad; false when none is loaded or no activity can show it. */
    public boolean show() {
        Activity activity = context instanceof Activity ? (Activity) context : ForegroundActivity.get();
        if (!loaded || activity == null) {
            return false;
        }
        loaded = false;
        InterstitialAdListener heard = listener;
        AdDisplay.show(activity, "Facebook interstitial " + placementId, () -> {
            if (heard != null) {
                heard.onAdClicked(this);
            }
        }, () -> {
            if (heard != null) {
                heard.onInterstitialDismissed(this);
            }
        });
        if (heard != null) {
            heard.onInterstitialDisplayed(this);
            heard.onLoggingImpression(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }

    /** The load's settings: its listener. */
    public static final class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
