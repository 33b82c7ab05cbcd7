// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a bidding interstitial
// ad is loaded for: the instance id and the won bid's markup.
package com.unity3d.ironsourceads.interstitial;

public class InterstitialAdRequest {
    final String instanceId;
    final String adm;

    private InterstitialAdRequest(String instanceId, String adm) {
        this.instanceId = instanceId;
        this.adm = adm;
    }

    public static class Builder {
        private final String instanceId;
        private final String adm;

        public Builder(String instanceId, String adm) {
            this.instanceId = instanceId;
            this.adm = adm;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(instanceId, adm);
        }
    }
}
