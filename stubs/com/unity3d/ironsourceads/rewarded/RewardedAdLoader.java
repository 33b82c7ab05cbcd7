// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): loads a bidding rewarded ad
// on the main looper (INVALID_ID for an empty instance id or markup).
package com.unity3d.ironsourceads.rewarded;

import adstandin.AdDisplay;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class RewardedAdLoader {
    private RewardedAdLoader() {
    }

    public static void loadAd(RewardedAdRequest request, RewardedAdLoaderListener listener) {
        AdDisplay.post(() -> {
            if (request.instanceId == null || request.instanceId.isEmpty()
                    || request.adm == null || request.adm.isEmpty()) {
                listener.onRewardedAdLoadFailed(new IronSourceError(IronSourceError.INVALID_ID,
                        "Instance id or ad markup is empty"));
            } else {
                listener.onRewardedAdLoaded(new RewardedAd(request));
            }
        });
    }
}
