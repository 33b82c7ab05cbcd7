// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what is known of a bidding
// ad.
package com.unity3d.ironsourceads;

public class AdInfo {
    private final String adId;

    public AdInfo(String instanceId, String adm) {
        adId = "ironsource-" + instanceId + "-" + Integer.toHexString(adm.hashCode());
    }

    public String getAdId() {
        return adId;
    }
}
