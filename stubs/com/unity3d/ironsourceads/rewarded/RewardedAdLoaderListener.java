// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): the result of loading a
// bidding rewarded ad.
package com.unity3d.ironsourceads.rewarded;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface RewardedAdLoaderListener {
    void onRewardedAdLoaded(RewardedAd ad);

    void onRewardedAdLoadFailed(IronSourceError error);
}
