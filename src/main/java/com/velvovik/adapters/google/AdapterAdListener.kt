/*
 * Base Google ad listener that holds the mediation request until the load finishes, then sends
 * click, impression, revenue and failure events to the loaded MediationAd. setLoadedAd passes the
 * request and response to AdRequestManager.fillAdInfo, which fills in the ad's info and returns a
 * wrapper. It then clears the request, so a non-null request means the load is still pending. The
 * loader slot is set through GoogleAdCallbacks, and fillAdInfo reads it back.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.adapters.google.core.AdRequestManager
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.core.GoogleAdCallbacks
import com.velvovik.adapters.google.wrapper.GoogleAdBridge as GoogleAdWrapper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

internal abstract class AdapterAdListener(
    request: MediationAdUnitRequest
) : AdListener(), OnPaidEventListener, GoogleAdCallbacks {

    /**
     * Non-null only while loading. setLoadedAd or a load failure clears it, and after that
     * onAdFailedToLoad treats errors as show failures.
     */
    private var request: MediationAdUnitRequest? = request
    private var loadedAd: MediationAd? = null
    private var loadedWrapper: GoogleAdWrapper? = null
    private var loader: GoogleAdBridge? = null

    fun getLoadedWrapper(): GoogleAdWrapper? = loadedWrapper
    fun getRequest(): MediationAdUnitRequest? = request

    fun setLoadedAd(ad: MediationAd, response: ResponseInfo?) {
        val request = this.request
        // A wrapper is built only when both response info and a pending request exist. Otherwise
        // impressions and revenue are reported with a null wrapper.
        loadedWrapper = if (response != null && request != null) {
            AdRequestManager.fillAdInfo(ad, this, response, request)
        } else {
            null
        }
        loadedAd = ad
        this.request = null
    }

    final override fun onAdClicked() {
        loadedAd?.getListener()?.onAdClicked(loadedAd ?: return)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // The request is cleared before it is failed, so a repeated call cannot fail it twice. The
        // loader is also dropped from the pending registry.
        request?.let {
            request = null
            loader?.let { loader -> AdRequestManager.removeLoader(loader.getIndex()) }
            it.onFailed(error.toAdError())
        } ?: run {
            // With no pending request, the error is reported as a failure to show the already
            // loaded ad, if there is one.
            loadedAd?.getListener()?.onAdFailedToShow(loadedAd ?: return, error.toAdError())
        }
    }

    final override fun onAdImpression() {
        loadedAd?.trackImpression(loadedWrapper)
    }

    final override fun onPaidEvent(value: AdValue) {
        loadedAd?.applyRevenue(value, loadedWrapper)
    }

    override fun setLoader(loader: GoogleAdBridge?) {
        this.loader = loader
    }

    override fun getLoader(): GoogleAdBridge? {
        return loader
    }
}
