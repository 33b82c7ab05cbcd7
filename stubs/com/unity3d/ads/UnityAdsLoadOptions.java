// Stand-in for the Unity Ads SDK (not served here): options of a load.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    /** The markup of a won bid; the ad here is made from the placement either way. */
    public void setAdMarkup(String adMarkup) {
    }

    /** The caller's id for this ad, which Unity's reports carry; none are sent here. */
    public void setObjectId(String objectId) {
    }
}
