/*
 * Supplies rewarded ads: createFullscreenAd builds a MaxRewardedAdImpl for this unit with the
 * REWARDED format and label and the SDK for the given context, registering this object so
 * onUserRewarded can report earned rewards.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.mediation.ads.MaxRewardedAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.AdInternals

internal class RewardedCoreAd(maxUnitId: String) : FullscreenCoreAd(maxUnitId, MaxAdFormat.REWARDED),
    MaxRewardedAdListener {

    override fun createFullscreenAd(context: Context): MaxFullscreenAdImpl {
        return MaxRewardedAdImpl(getMaxUnitId(), MaxAdFormat.REWARDED, this,
            MaxAdFormat.REWARDED.label, AdInternals.getSdkInternal(
                AppLovinSdk.getInstance(context)
            ), context)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // Forwarded only when a listener is set.
        listener?.onUserEarnedReward(this)
    }
}
