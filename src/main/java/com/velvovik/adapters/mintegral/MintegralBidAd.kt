/*
 * Runs one Mintegral bid as soon as the object is built and hands the result to the mediation
 * auction. The constructor starts the bid manager with this object as listener, and onSuccessed or
 * onFailed then reports to the bid request at most once. After a win, loadContent sends the win
 * notice and starts the content request with the placement id. After a loss, notifyLoss sends a
 * loss notice and drops the response.
 */
package com.velvovik.adapters.mintegral

import android.app.Application

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams

class MintegralBidAd(request: MediationAdBidRequest,
                     bidParams: CommonBidRequestParams,
                     private val placementId: String?
) : MediationAdBase(), MediationAdBid, MediationAdLoader, BidListennning {

    /**
     * Cleared on the first bid callback or on destroy, so later callbacks find it null and report
     * nothing.
     */
    private var bidRequest: MediationAdBidRequest? = request
    private val application = request.getContext().applicationContext as Application
    private var bidResponse: BidResponsed? = null
    private val format: AdFormat = request.format

    init {
        BidManager(bidParams).apply {
            setBidListener(this@MintegralBidAd)
            bid()
        }
    }

    override fun destroy() {
        super.destroy()
        bidResponse = null
        bidRequest = null
    }

    override fun getBidResponse() = bidResponse?.getBidToken()

    // The content loads only after a win, through the content request.
    override fun getReadyAd(): MediationAd? = null

    override fun loadContent(request: MediationAdContentRequest, winPrice: Double, auctionNetworkId: Int) {
        bidResponse?.sendWinNotice(application)
        // Stored under the same key that getPlacementId reads, so the content loader finds the
        // placement of this bid.
        request.setParameter(format.key + "_placement", placementId)
        request.beginLoad()
    }

    override fun notifyLoss(reason: Int, winningBidPrice: Double, auctionNetworkId: Int) {
        // Reason 2 maps to the won-but-not-shown code, and every other reason reports that the
        // price was not the highest.
        bidResponse?.sendLossNotice(application, if (reason == 2) BidLossCode.bidWinButNotShow()
        else BidLossCode.bidPriceNotHighest())
        bidResponse = null
    }

    override fun onSuccessed(response: BidResponsed?) {
        val request = bidRequest ?: return
        bidRequest = null
        if (response == null) {
            request.onFailed(AdError(0, "Loaded null bid response"))
            return
        }
        bidResponse = response
        // A price that fails to parse falls back to 0.0 instead of failing the bid; for example a
        // price of "1.25" gives a cpm of 1.25.
        val price = try {
            response.getPrice().toDouble()
        } catch (ignored: Throwable) {
            0.0
        }
        cpm = price
        // Only the extended response type carries a creative id; otherwise creativeId is left
        // unchanged.
        if (response is BidResponsedEx) {
            creativeId = response.getCid()
        }
        revenuePrecision = 1
        request.onAdBidLoaded(this)
    }

    override fun onFailed(msg: String?) {
        bidRequest?.onFailed(msg.toAdError())
        bidRequest = null
    }
}
