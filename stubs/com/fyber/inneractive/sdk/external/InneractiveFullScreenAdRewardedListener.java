// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): the reward of a watched
// rewarded ad.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot spot);
}
