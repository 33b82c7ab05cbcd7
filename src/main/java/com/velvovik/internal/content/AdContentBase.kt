/*
 * Base for ad units that hold one current mediation ad and receive its listener callbacks.
 * onAdLoaded chooses between a new ad and the current one. setCurrentAd then makes this object the
 * ad's listener and builds a MediationAdContent for it. Later callbacks update that content
 * synchronously and post subclass hooks to CASHandler. The click, impression and expiry hooks are
 * wrapped so a thrown error is only logged. Replacing or expiring an ad goes through
 * clearCurrentAd, which posts destroyAd, so the old ad is destroyed after the callback that
 * replaced it returns.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.screen.RewardedAdUnit
import com.velvovik.internal.services.AdErrorEvent
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

internal abstract class AdContentBase(
    context: Context?,
    request: MediationRequestBase
) : ContentAdLoader(context, request), MediationAdListener {

    /**
     * Ad whose callbacks this unit currently handles; it is null between clearCurrentAd and the
     * next setCurrentAd.
     */
    @JvmField
    var currentAd: MediationAd? = null
    /**
     * Per-ad impression state that setCurrentAd rebuilds; clearCurrentAd does not reset it.
     */
    @JvmField
    var currentImpression: MediationAdContent? = null

    /**
     * The rewarded branch must run before the content is built, because MediationAdContent
     * receives request.format at that point and would otherwise record the old format.
     */
    fun setCurrentAd(ad: MediationAd) {
        currentAd = ad
        ad.setListener(this)
        if (this is RewardedAdUnit) {
            // Rewarded unit always reports the rewarded format
            request.format = AdFormat.REWARDED
            // Each ad earns its own reward: one reward per impression.
            rewardGiven.set(false)
        }
        currentImpression = MediationAdContent(
            ad, request.format, request.casId, request.elapsedTime, loadMode
        )
    }

    /**
     * Enables or disables auto reloading.
     * Disabling cancels the pending load task.
     */
    fun setActive(active: Boolean) {
        // Repeating the current state does nothing, so enabling twice starts at most one load
        // here.
        if (autoReloadEnabled == active) return

        autoReloadEnabled = active
        if (!active) {
            loadTask?.cancel()
            loadTask = null
        }

        // Enabling starts a load only when no ad is held; an ad already held is kept and no load
        // starts.
        if (active && currentAd == null) startLoad(null, 1)
    }

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        if (ad is MediationAdBid) {
            // Bid ads skip the live status check
            super.onAdLoaded(request, ad)
            return
        }

        val lastAd = currentAd
        // Keeps a live current ad over a new back fill one. For example, a current CPM of 1.2 and
        // a new CPM of -1.0 make super receive the current ad, and the new ad is neither made
        // current nor destroyed here. A new ad with CPM 0.0 does not take this path.
        if (lastAd != null && ad.getCpm() < 0.0 && lastAd.getCpm() > 0.0) {
            if (CAS.settings.getDebugMode()) {
                // Network id 32 logs the ad's own source name; other ids use AdNetwork's name.
                val sourceName = if (ad.getNetworkId() == 32)
                    ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "${getLogTag()} > $sourceName: Skip back fill ad as live ad is applied"
                )
            }
            super.onAdLoaded(request, lastAd)
            return
        }

        // A re-delivered current ad keeps its state. Any other ad replaces it, and the old ad's
        // destroy is posted, so it runs after setCurrentAd has installed the new one.
        if (currentAd != ad) {
            clearCurrentAd(false)
            setCurrentAd(ad)
        }
        super.onAdLoaded(request, ad)
    }

    /**
     * Sets the impression flags to 19 and reports an AdErrorEvent synchronously only for error
     * code 0. It posts handleAdFailed even when no impression exists.
     */
    final override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        currentImpression?.apply {
            // Failed impression state
            flags = 19
            if (error.getCode() == 0) {
                val errorEvent = AdErrorEvent(
                    128, casId,
                    error, source.type, format, null
                )
                CASHandler.execute(errorEvent)
            }
        }
        CASHandler.post { handleAdFailed(ad, error) }
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    final override fun onAdImpression(ad: MediationAd) {
        // The impression is dropped when there is no content or when processRevenueUpdate declines
        // the update.
        val currentContent = currentImpression ?: return
        if (!currentContent.processRevenueUpdate(ad, this)) return

        // Mark as shown when the impression comes first
        if ((currentContent.flags and 1) != 1) {
            onAdShowed(ad)
        }
        // The content captured here is reported even if a later setCurrentAd replaces
        // currentImpression before the post runs.
        CASHandler.post {
            notifyAdImpression(currentContent)
        }
    }

    final override fun onAdClicked(ad: MediationAd) {
        val currentContent = currentImpression
        currentContent?.onClick(ad, this)
        // The click is forwarded to the subclass even when there is no current content.
        CASHandler.post { notifyAdClicked(ad) }
    }

    override fun onAdShowed(ad: MediationAd) {
        currentImpression?.onShown(ad, this)
    }

    abstract fun handleAdClicked(ad: MediationAd)

    abstract fun handleAdImpression(impression: MediationAdContent)

    abstract fun handleAdFailed(ad: MediationAd, error: AdError)

    final override fun onAdExpired(ad: MediationAd) {
        CASHandler.post { notifyAdExpired(ad) }
    }

    final override fun getContextService(): ContextService {
        return ServiceLocator.contextService
    }

    /**
     * Returns the tracked activity only while it is neither finishing nor destroyed. Otherwise it
     * reports a failed show with error code 13 and returns null.
     */
    final override fun getActivityForAd(ad: MediationAd): Activity? {
        val activity = ServiceLocator.contextService.getActivityOrNull()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            return activity
        }
        onAdFailedToShow(ad, AdError(13))
        return null
    }

    /**
     * Expiry of an ad that is no longer current is ignored, and while a load runs nothing else
     * happens. Otherwise the ad is cleared with animate=true, then a reload starts, or EXPIRED is
     * posted when auto reload is off.
     */
    fun handleAdExpired(ad: MediationAd) {
        if (currentAd != ad) return

        val sourceName = if (ad.getNetworkId() == 32)
            ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
        Log.println(Log.WARN, "CAS.AI", "${getLogTag()} > $sourceName: Ad Expired")
        if (!loading) {
            clearCurrentAd(true)
            if (autoReloadEnabled) {
                startLoad(null, 1)
            } else {
                postFailure(AdError.EXPIRED)
            }
        }
    }

    /**
     * Clears loadedContent even when no ad is held. The destroy is posted rather than run, so a
     * caller such as onAdLoaded can install the next ad first.
     */
    open fun clearCurrentAd(animate: Boolean) {
        loadedContent = null
        val lastAd = currentAd ?: return
        currentAd = null
        CASHandler.post {
            destroyAd(lastAd)
        }
    }

    /**
     * Errors thrown by the network's destroy are logged and swallowed.
     */
    open fun destroyAd(ad: MediationAd) {
        try {
            ad.destroy()
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": On Destroy ad" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }

    private fun notifyAdClicked(ad: MediationAd) {
        try {
            handleAdClicked(ad)
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": On Ad Clicked" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }

    private fun notifyAdImpression(impression: MediationAdContent) {
        try {
            handleAdImpression(impression)
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": On Ad Impression" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }

    private fun notifyAdExpired(ad: MediationAd) {
        try {
            handleAdExpired(ad)
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                getLogTag() + ": On Ad Expired" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }
}
