/*
 * Loads one InMobi interstitial for a mediation screen request, and also stands in as the priced
 * bid until content is loaded. Construction wires the listener to the request and to this object,
 * then starts one of three load modes. In the bid mode, only a preload happens at first;
 * loadContent later points the listener at the content request and finishes the preloaded ad on
 * the UI thread.
 */
package com.velvovik.adapters.inmobi

import android.util.Log
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import com.inmobi.ads.InMobiInterstitial

internal class InMobiInterstitialLoader(
    request: MediationScreenAdRequest,
    placementId: Long,
) : MediationAdBase(), MediationAdBid, MediationAdLoader {

    private val listener = InMobiInterstitialListener()

    private lateinit var interstitial: InMobiInterstitial

    /**
     * The listener receives the request and this ad before the interstitial is built and loaded,
     * so the first callback already has a target.
     */
    init {
        networkId = 10
        cpm = request.bidPrice
        setUnitId(request.unitId)
        listener.setAdRequest(request)
        listener.setAd(this)

        interstitial = InMobiInterstitial(request.context, placementId, listener)
        interstitial.extras = request.buildExtras()
        val bidResponse = request.bidResponse
        // A supplied bid response is loaded directly. A bid request only preloads and waits for loadContent
        // to finish the load. Any other request does a plain load.
        if (bidResponse != null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "${request.logTag}: Used bid response: $bidResponse")
            }
            // Precision is 1 on both bid paths and 2 on a plain load, the same rule applyAdInfo
            // uses.
            revenuePrecision = 1
            interstitial.load(bidResponse.toByteArray())
        } else if (request is MediationAdBidRequest) {
            revenuePrecision = 1
            interstitial.preloadManager.preload()
        } else {
            revenuePrecision = 2
            interstitial.load()
        }
    }

    private fun loadInterstitial(interstitial: InMobiInterstitial) {
        interstitial.preloadManager.load()
    }

    override fun getBidResponse(): String? = "Not used"

    /**
     * The content request replaces the bid request in the listener, so the load outcome from the
     * preload manager is reported to it.
     */
    override fun loadContent(request: MediationAdContentRequest, price: Double, networkId: Int) {
        listener.setAdRequest(request.asScreenRequest())
        CASHandler.runOnUiThread {
            loadInterstitial(interstitial)
        }
    }

    override fun notifyLoss(reason: Int, price: Double, networkId: Int) {
    }

}
