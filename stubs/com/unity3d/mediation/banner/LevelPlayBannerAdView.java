// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a LevelPlay banner view. A
// load answers on the main looper (an error for an empty ad unit id) and shows a label; displayed
// and its impression when it first shows, a click when tapped. It never refreshes by itself.
package com.unity3d.mediation.banner;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private final Config config;
    private LevelPlayBannerAdViewListener listener;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
        this.config = config;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(new LevelPlayAdError(IronSourceError.INVALID_ID, "Ad unit id is empty"));
                return;
            }
            LevelPlayAdInfo loaded = new LevelPlayAdInfo(adUnitId, config.bidFloor);
            View label = AdDisplay.label(getContext(), "LevelPlay banner " + adUnitId, () -> {
                if (listener != null) {
                    listener.onAdClicked(loaded);
                }
            });
            AdDisplay.onFirstAttach(label, () -> {
                if (listener != null) {
                    listener.onAdDisplayed(loaded);
                    LevelPlay.reportImpression(loaded);
                }
            });
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            addView(label, new LayoutParams(Math.round(config.adSize.getWidth() * density),
                    Math.round(config.adSize.getHeight() * density)));
            listener.onAdLoaded(loaded);
        });
    }

    public void pauseAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    /** How the banner is loaded: its size and the lowest price to take, in CPM. */
    public static class Config {
        final LevelPlayAdSize adSize;
        final double bidFloor;

        private Config(LevelPlayAdSize adSize, double bidFloor) {
            this.adSize = adSize;
            this.bidFloor = bidFloor;
        }

        public static class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
            private double bidFloor;

            public Builder setAdSize(LevelPlayAdSize adSize) {
                this.adSize = adSize;
                return this;
            }

            public Builder setBidFloor(double bidFloor) {
                this.bidFloor = bidFloor;
                return this;
            }

            public Config build() {
                return new Config(adSize, bidFloor);
            }
        }
    }
}
