/*
 * Rewarded controller that decides whether to grant the reward when an ad closes, and can load an
 * interstitial when a rewarded load fails. rewardState drives the flow. onAdFailed sets it to 7
 * and restarts loading, loadAd maps it to the format actually loaded and stores that format's
 * index, and reportError and onAdClosed branch on it. Rewards reach grantReward from onAdClosed,
 * either after onUserEarnedReward set rewardGiven or when remote config forces them.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.LabeledContentRequest
import com.velvovik.internal.content.MediationAdContent
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import java.util.concurrent.atomic.AtomicBoolean

internal class RewardedAdUnit(
    context: Context?,
    casId: String
) : ScreenAdController(context, casId, AdFormat.REWARDED) {

    @JvmField
    val rewardGiven = AtomicBoolean(false)
    // Format value of the current request; 7 while an interstitial fallback is pending
    @JvmField
    var rewardState = 2
    /**
     * Null means the global rewardedExtraFill setting applies; selectLoader fills it from remote
     * config.
     */
    @JvmField
    var extraFillEnabled: Boolean? = null

    override fun onAdClosed(ad: MediationAd) {
        val impression = currentImpression
        if (impression != null) {
            // The reward is granted if the network reported it or if rewardState is 1, even
            // without a reward callback.
            if (rewardGiven.get() || rewardState == 1) {
                grantReward(impression, ad)
            } else {
                // Remote config can still grant the reward. If the extras are not a
                // LabeledContentRequest, or there is no source or settings, nothing is granted.
                val request = ad.extras as? LabeledContentRequest
                val config = request?.source?.getSettings()
                if (config != null && config.getInt("always_reward_user", 0) == 1) {
                    if (CAS.settings.debugMode) {
                        // For network id 32 the source's own name is logged instead of the network
                        // table name.
                        val name = if (ad.networkId == 32) ad.sourceName
                        else AdNetwork.getName(ad.networkId)
                        Log.println(
                            Log.DEBUG, "CAS.AI",
                            "$logTag > $name: Remote config allows rewarding the user"
                        )
                    }
                    grantReward(impression, ad)
                }
            }
        }
        // The reward callback runs before the base close handling.
        super.onAdClosed(ad)
    }

    override fun loadAd(format: AdFormat) {
        // After a failed rewarded load sets state 7, this loads an INTERSTITIAL whatever format
        // was asked for. The state then holds that format's index, so onAdFailed tries no second
        // fallback unless that index is 2.
        val target = when (rewardState) {
            1 -> AdFormat.REWARDED
            7 -> AdFormat.INTERSTITIAL
            else -> format
        }
        rewardState = target.index
        super.loadAd(target)
    }

    fun grantReward(impression: MediationAdContent, ad: MediationAd) {
        // The method returns at once when markFlag(4) reports true. ScreenAdTimers sets the same
        // flag to block a reward.
        if (impression.markFlag(4)) return

        if (CAS.settings.debugMode) {
            val name = if (ad.networkId == 32) ad.sourceName
            else AdNetwork.getName(ad.networkId)
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag > $name: User Earned Reward")
        }
        // An earned-reward event is posted only when the manager creates one.
        val eventJob = impression.manager.createEvent(5)
        if (eventJob != null) {
            eventJob.setContent(impression, null)
            CASHandler.post(eventJob)
        }
        // Callback exceptions are logged rather than thrown. If onUserEarnedReward throws,
        // finishCallback is skipped.
        try {
            callback?.onUserEarnedReward(impression)
            finishCallback()
        } catch (e: Throwable) {
            val details = ErrorFormatter.format(e, StringBuilder(": "))
            Log.println(Log.ERROR, "CAS.AI", "$logTag: On User earned reward$details")
        }
    }

    override fun reportError(e: AdError?) {
        if (rewardState == 1) {
            // The failure is recorded under INTERSTITIAL, then the request's format is restored to
            // REWARDED.
            request.format = AdFormat.INTERSTITIAL
            request.recordLoadFailure(e)
            request.format = AdFormat.REWARDED
        } else {
            request.recordLoadFailure(e)
        }
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        // Revenue marks the reward as earned, and onAdClosed then grants it.
        rewardGiven.set(true)
    }

    /**
     * Rewarded loads never wait, unlike the interstitial interval.
     */
    override val loadDelay: Int get() = 0

    override fun onAdFailed(error: AdError) {
        // The fallback needs state 2, an error code other than 9, and extra fill enabled by the
        // remote value or else the global setting.
        if (rewardState == 2 &&
            error.code != 9 &&
            extraFillEnabled ?: CAS.settings.rewardedExtraFill) {
            Log.println(Log.INFO, "CAS.AI", "$logTag: Try load Interstitial Ad for Rewarded")
            rewardState = 7
            // Returning skips super.onAdFailed, so the failure is not passed on while the
            // interstitial loads.
            startLoad(null, loadMode)
            return
        }

        super.onAdFailed(error)
    }

    override fun selectLoader(mainAdapter: MainAdAdapter) {
        super.selectLoader(mainAdapter)

        if (mainAdapter.isInitialized) {
            // A null result leaves the earlier value, so only a present key changes the setting.
            val enable = mainAdapter.config.getBoolean("rewarded_extra_fill")
            if (enable != null) {
                extraFillEnabled = enable
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG, "CAS.AI",
                        "$logTag: Extra fill interstitial ad enabled = $enable by remote configuration"
                    )
                }
            }
        }
    }
}
