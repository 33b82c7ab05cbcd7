// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a LevelPlay full-screen ad
// (interstitial or rewarded) reports.
package com.unity3d.mediation;

public interface LevelPlayFullScreenAdListener {
    void onAdLoaded(LevelPlayAdInfo info);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdInfoChanged(LevelPlayAdInfo info);

    void onAdDisplayed(LevelPlayAdInfo info);

    void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info);

    void onAdClicked(LevelPlayAdInfo info);

    void onAdClosed(LevelPlayAdInfo info);
}
