// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a LevelPlay rewarded ad, shown as
// its shared full-screen ad; it rewards when it is closed.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullScreenAd;

public class LevelPlayRewardedAd extends LevelPlayFullScreenAd<LevelPlayRewardedAdListener> {
    public LevelPlayRewardedAd(String adUnitId) {
        this(adUnitId, new Config.Builder().build());
    }

    public LevelPlayRewardedAd(String adUnitId, Config config) {
        super(adUnitId, config);
    }

    public static class Config extends LevelPlayFullScreenAd.Config {
        private Config(double bidFloor) {
            super(bidFloor);
        }

        public static class Builder extends LevelPlayFullScreenAd.Config.Builder<Builder> {
            public Config build() {
                return new Config(bidFloor);
            }
        }
    }

    @Override
    protected void onClosed(LevelPlayAdInfo shown) {
        listener.onAdRewarded(new LevelPlayReward(), shown);
        super.onClosed(shown);
    }
}
