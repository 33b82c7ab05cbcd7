// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a LevelPlay rewarded ad. A
// load answers on the main looper (an error for an empty ad unit id); a loaded ad shows once as a
// dialog: displayed and its impression, a click when tapped, closed on close.
package com.unity3d.mediation.rewarded;

import adstandin.AdDisplay;
import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayRewardedAd {
    private final String adUnitId;
    private final double bidFloor;
    private LevelPlayRewardedAdListener listener;
    private LevelPlayAdInfo info;

    public LevelPlayRewardedAd(String adUnitId) {
        this(adUnitId, new Config.Builder().build());
    }

    public LevelPlayRewardedAd(String adUnitId, Config config) {
        this.adUnitId = adUnitId;
        bidFloor = config.bidFloor;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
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
            Runnable onClose = () -> {
                listener.onAdRewarded(new LevelPlayReward(), shown);
                listener.onAdClosed(shown);
            };
            AdDisplay.show(activity, "LevelPlay ad " + adUnitId, () -> listener.onAdClicked(shown), onClose);
            listener.onAdDisplayed(shown);
            LevelPlay.reportImpression(shown);
        });
    }

    /** How the ad is loaded: the lowest price to take, in CPM. */
    public static class Config {
        final double bidFloor;

        private Config(double bidFloor) {
            this.bidFloor = bidFloor;
        }

        public static class Builder {
            private double bidFloor;

            public Builder setBidFloor(double bidFloor) {
                this.bidFloor = bidFloor;
                return this;
            }

            public Config build() {
                return new Config(bidFloor);
            }
        }
    }
}
