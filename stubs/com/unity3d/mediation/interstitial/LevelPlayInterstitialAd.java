// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a LevelPlay interstitial ad, shown
// as its shared full-screen ad.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayFullScreenAd;

public class LevelPlayInterstitialAd extends LevelPlayFullScreenAd<LevelPlayInterstitialAdListener> {
    public LevelPlayInterstitialAd(String adUnitId) {
        this(adUnitId, new Config.Builder().build());
    }

    public LevelPlayInterstitialAd(String adUnitId, Config config) {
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
}
