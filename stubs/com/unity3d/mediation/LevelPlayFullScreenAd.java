// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what its interstitial and rewarded
// ads share. A load answers on the main looper (an error for an empty ad unit id); a loaded ad shows once
// as a dialog: displayed and its impression, a click when tapped, closed on close.
package com.unity3d.mediation;

import adstandin.AdDisplay;
import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;

public abstract class LevelPlayFullScreenAd<L extends LevelPlayFullScreenAdListener> {
    private final String adUnitId;
    private final double bidFloor;
    protected L listener;
    private LevelPlayAdInfo info;

    protected LevelPlayFullScreenAd(String adUnitId, Config config) {
        this.adUnitId = adUnitId;
        bidFloor = config.bidFloor;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdDisplay.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(new LevelPlayAdError(IronSourceError.INVALID_ID, "Ad unit id is empty"));
            } else {
                info = new LevelPlayAdInfo(adUnitId, bidFloor);
                listener.onAdLoaded(info);
            }
        });
    }

    public boolean isAdReady() {
        return info != null;
    }

    public void showAd(Activity activity) {
        LevelPlayAdInfo shown = info;
        info = null;
        AdDisplay.post(() -> {
            if (shown == null) {
                listener.onAdDisplayFailed(
                        new LevelPlayAdError(IronSourceError.NO_ADS_TO_SHOW, "No ad to show"),
                        new LevelPlayAdInfo(adUnitId, bidFloor));
                return;
            }
            AdDisplay.show(activity, "LevelPlay ad " + adUnitId, () -> listener.onAdClicked(shown), () -> onClosed(shown));
            listener.onAdDisplayed(shown);
            LevelPlay.reportImpression(shown);
        });
    }

    /** The shown ad is closed. */
    protected void onClosed(LevelPlayAdInfo shown) {
        listener.onAdClosed(shown);
    }

    /** How the ad is loaded: the lowest price to take, in CPM (each kind of ad names its own). */
    public static class Config {
        final double bidFloor;

        protected Config(double bidFloor) {
            this.bidFloor = bidFloor;
        }

        protected static class Builder<B extends Builder<B>> {
            protected double bidFloor;

            @SuppressWarnings("unchecked")
            public B setBidFloor(double bidFloor) {
                this.bidFloor = bidFloor;
                return (B) this;
            }
        }
    }
}
