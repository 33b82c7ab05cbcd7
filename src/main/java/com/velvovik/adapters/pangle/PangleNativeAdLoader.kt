/*
 * Loads a Pangle native ad through the SDK's static loader, with this object as the load listener.
 * It overrides the base loader's createAd and publishAd hooks, which wrap the SDK ad as
 * PangleNativeAdContent and deliver it to the native request.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleNativeAdLoader(placementId: String) : PangleAdLoaderBase<PAGNativeAd, PangleNativeAdContent>(placementId),
    PAGNativeAdLoadListener {

    override fun createAd(ad: PAGNativeAd): PangleNativeAdContent {
        return PangleNativeAdContent(ad, unitId)
    }

    override fun publishAd(request: MediationAdUnitRequest, ad: PangleNativeAdContent) {
        request.asNativeRequest().onNativeAdLoaded(ad)
    }

    override fun load(request: MediationAdUnitRequest) {
        // The base class's load runs first, and only then is the SDK request issued.
        super.load(request)
        PAGNativeAd.loadAd(
            request.unitId, PAGNativeRequest().apply {
                // The request's bid response is handed to Pangle as the ad string to load.
                setAdString(request.bidResponse)
            }, this
        )
    }
}
