package com.velvovik.sdk.screen

import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

/** Events of a full-screen ad; override the ones you need. */
abstract class ScreenAdContentCallback {
    open fun onAdLoaded(ad: AdContentInfo) {}
    open fun onAdFailedToLoad(format: AdFormat, error: AdError) {}
    open fun onAdShowed(ad: AdContentInfo) {}
    open fun onAdFailedToShow(format: AdFormat, error: AdError) {}
    open fun onAdClicked(ad: AdContentInfo) {}
    open fun onAdDismissed(ad: AdContentInfo) {}
    /** A rewarded ad's user earned the reward: once per impression, when the ad closes. */
    open fun onUserEarnedReward(ad: AdContentInfo) {}
}
