/*
 * Connects MAX SDK ad callbacks to the mediation listener and to the pending unit request. A load
 * result goes to `unitRequest` while one is set. Without a request, a load failure is reported to
 * the listener as a show failure, and a successful load only logs an error. The ad taken from the
 * cache at load time is kept, so the later revenue callback can attach ad info to it.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velvovik.adapters.applovin.AdapterUtils
import com.velvovik.adapters.applovin.AdInternals
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest

abstract class ApplovinAdBridgeAd(val maxUnitId: String)
    : MediationAdBase(5, maxUnitId), MediationAdLoaderWork, MaxAdListener, MaxAdRevenueListener {

    /**
     * The pending load request; it is cleared after a load failure and on destroy, but a
     * successful load leaves it set.
     */
    var unitRequest: MediationAdUnitRequest? = null
    /**
     * The cached ad returned by `takeAd` on load; it may be null, and `onAdRevenuePaid` reuses it.
     */
    private var loadedAd: MediationAd? = null

    /** The unit id, for callers that read it as a getter. */
    @JvmName("maxUnitIdOf") fun getMaxUnitId(): String = maxUnitId

    /**
     * The elvis operator yields `Unit` when no listener is attached, so the error is dropped
     * silently.
     */
    private fun notifyError(error: MaxError): Unit =
        listener?.onAdFailedToShow(this, AdapterUtils.toAdError(error)) ?: Unit

    override fun destroy() {
        super.destroy()
        unitRequest = null
    }

    final override fun onAdClicked(ad: MaxAd) {
        listener?.onAdClicked(this)
    }

    final override fun onAdDisplayed(ad: MaxAd) {
    }

    final override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        notifyError(error)
    }

    final override fun onAdHidden(ad: MaxAd) {
        listener?.onAdDismissed(this)
    }

    /**
     * The failure goes to the pending request first, along with any waterfall details. Clearing
     * the request afterwards sends any later failure to the listener as a show failure instead.
     */
    final override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val request = unitRequest
        if (request != null) {
            error.waterfall?.let { AdapterUtils.applyWaterfallRequest(it, request) }
            request.onFailed(AdapterUtils.toAdError(error))
            unitRequest = null
        } else {
            notifyError(error)
        }
    }

    /**
     * This method is not final, so subclasses may override it, unlike the other callbacks.
     */
    override fun onAdLoaded(ad: MaxAd) {
        val request = unitRequest
        if (request == null) {
            Log.e("CAS.AI_C", "Invalid load state. Ad loaded but not request found")
            return
        }

        val cache = CoreAdapterCache.instance
        // `takeAd` may return null; `applyAdInfo` is still called, with the null ad.
        loadedAd = cache.takeAd(maxUnitId, ad)
        cache.applyAdInfo(this, ad, loadedAd, request)

        // The winning ad is removed from the SDK only when the cache supplied a replacement ad for
        // this load.
        if (loadedAd != null) {
            AdInternals.toV2Ad(ad)?.let {
                cache.getSdk()?.let { sdk ->
                    AdInternals.removeWinningAd(sdk, it)
                }
            }
        }

        ad.waterfall?.let { AdapterUtils.applyWaterfallRequest(it, request) }
    }

    final override fun onAdRevenuePaid(ad: MaxAd) {
        // No request is passed here, because the revenue callback only refreshes ad info on the
        // already loaded ad.
        CoreAdapterCache.instance.applyAdInfo(this, ad, loadedAd, null)
        listener?.onAdImpression(this)
    }
}
