// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/** A mediated rewarded ad's events. */
public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward();

    void onAdFailedToShow(AdError error);
}
