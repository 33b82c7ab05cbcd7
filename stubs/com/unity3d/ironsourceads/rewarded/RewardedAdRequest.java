// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a bidding rewarded ad
// is loaded for: the instance id and the won bid's markup.
package com.unity3d.ironsourceads.rewarded;

public class RewardedAdRequest {
    final String instanceId;
    final String adm;

    private RewardedAdRequest(String instanceId, String adm) {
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

        public RewardedAdRequest build() {
            return new RewardedAdRequest(instanceId, adm);
        }
    }
}
