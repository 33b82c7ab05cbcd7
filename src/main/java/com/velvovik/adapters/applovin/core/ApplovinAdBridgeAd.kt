package com.velvovik.adapters.applovin.core

import android.util.Log

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velvovik.adapters.applovin.applyWaterfallRequest
import com.velvovik.adapters.applovin.removeWinningAd
import com.velvovik.adapters.applovin.toAdError
import com.velvovik.adapters.applovin.toV2Ad
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest

abstract class ApplovinAdBridgeAd(val maxUnitId: String)
    : MediationAdBase(5, maxUnitId), MediationAdLoaderWork, MaxAdListener, MaxAdRevenueListener {

    var unitRequest: MediationAdUnitRequest? = null
    private var loadedAd: MediationAd? = null

    private fun notifyError(error: MaxError): Unit =
        listener?.onAdFailedToShow(this, error.toAdError()) ?: Unit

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
     * While a load is pending the failure ends that request; afterwards it goes to notifyError.
     */
    final override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val request = unitRequest
        if (request != null) {
            request.onFailed(error.toAdError())
            error.waterfall?.applyWaterfallRequest(request)
            unitRequest = null
        } else {
            notifyError(error)
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        val request = unitRequest
        // A load result with no pending request is only logged.
        if (request == null) {
            Log.e("CAS.AI_C", "Invalid load state. Ad loaded but not request found")
            return
        }

        val cache = CoreAdapterCache
        loadedAd = cache.takeAd(maxUnitId, ad)
        cache.applyAdInfo(this, ad, loadedAd, request)

        // removeWinningAd is called only when the cache supplied an ad for this unit.
        if (loadedAd != null) {
            ad.toV2Ad()?.let {
                cache.sdk?.removeWinningAd(it)
            }
        }

        ad.waterfall?.applyWaterfallRequest(request)
    }

    final override fun onAdRevenuePaid(ad: MaxAd) {
        // Uses the ad kept from onAdLoaded; no request is passed here.
        CoreAdapterCache.applyAdInfo(this, ad, loadedAd, null)
        listener?.onAdImpression(this)
    }
}
