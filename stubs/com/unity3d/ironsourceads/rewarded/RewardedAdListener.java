// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a shown bidding
// rewarded ad reports.
package com.unity3d.ironsourceads.rewarded;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface RewardedAdListener {
    void onRewardedAdShown(RewardedAd ad);

    void onRewardedAdFailedToShow(RewardedAd ad, IronSourceError error);

    void onRewardedAdClicked(RewardedAd ad);

    void onRewardedAdDismissed(RewardedAd ad);

    void onUserEarnedReward(RewardedAd ad);
}
