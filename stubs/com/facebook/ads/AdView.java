// Stand-in for Facebook Audience Network (the ad SDK is a service and not served here): called members only.
package com.facebook.ads;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner of a placement. Its load answers on the main looper: an empty placement id fails with no
 * fill, otherwise the ad is a label of the banner's height; its impression is logged once it is on a
 * window, a click when tapped.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdListener listener = config.listener;
        AdDisplay.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
                return;
            }
            View label = AdDisplay.label(getContext(), "Facebook banner " + placementId, () -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            if (listener != null) {
                AdDisplay.onFirstAttach(label, () -> listener.onLoggingImpression(this));
            }
            float density = getResources().getDisplayMetrics().density;
            int width = adSize.getWidth() < 0 ? -1 : (int) (adSize.getWidth() * density);
            removeAllViews();
            addView(label, new LayoutParams(width, (int) (adSize.getHeight() * density)));
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }

    /** The load's settings: its listener. */
    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
