/*
 * Collects a Pangle bidding token for a signal request. collect applies user data, then builds a
 * bidding request from the unit id, the optional pag_adx_id value and, for ad-view formats only,
 * the banner size. It then asks the SDK for a token, which comes back through the callback below.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest
import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.mediation.core.MediationAdSignalRequest

internal class PangleBiddingRequester(
    private val request: MediationAdSignalRequest
) : BiddingTokenCallback {

    fun collect() {
        PangleUtils.applyUserData(request)
        val pgRequest = PAGBiddingRequest()
        pgRequest.setSlotId(request.unitId)

        val adxId: String? = request.getString("pag_adx_id")
        pgRequest.setAdxId(adxId)

        if (request.format.isAdView) {
            pgRequest.setBannerSize(PangleUtils.toBannerSize(request.asBannerRequest()))
        }
        PAGSdk.getBiddingToken(request.getContext(), pgRequest, this)
    }

    override fun onBiddingTokenCollected(token: String?) {
        // A null token is reported as an empty string, so the request always gets onSuccess rather
        // than a failure.
        request.onSuccess(token ?: "")
    }
}
