// Stand-in for the Unity Ads SDK (not served here): options of a show.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    /** The caller's id for this ad, as given to the load; no reports are sent here. */
    public void setObjectId(String objectId) {
    }
}
