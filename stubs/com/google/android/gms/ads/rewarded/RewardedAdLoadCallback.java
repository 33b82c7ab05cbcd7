// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** The result of a RewardedAd load. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
