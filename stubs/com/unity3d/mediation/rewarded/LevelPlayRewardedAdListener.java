// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a LevelPlay rewarded ad
// reports.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullScreenAdListener;

public interface LevelPlayRewardedAdListener extends LevelPlayFullScreenAdListener {
    void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo info);
}
