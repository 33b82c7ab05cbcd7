// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): what a rewarded ad reports.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
