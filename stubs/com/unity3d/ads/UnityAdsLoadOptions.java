// Stand-in for the Unity Ads SDK (not served here): options of a load.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    String adMarkup;
    String objectId;

    /** The markup of a won bid. */
    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    /** The caller's id for this ad. */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
