/*
 * Loads a Pangle app-open ad for a mediation request. load lets the base class store the request
 * first, then starts the SDK load with this object as listener. The base class's callbacks wrap
 * the result with createAd and hand it on through publishAd as the request's screen ad.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleAppOpenLoader(
    placementId: String
) : PangleAdLoaderBase<PAGAppOpenAd, PangleAppOpenAd>(placementId), PAGAppOpenAdLoadListener {

    override fun createAd(ad: PAGAppOpenAd): PangleAppOpenAd {
        return PangleAppOpenAd(ad, unitId)
    }

    override fun publishAd(request: MediationAdUnitRequest, ad: PangleAppOpenAd) {
        request.asScreenRequest().setScreenAd(ad)
    }

    override fun load(request: MediationAdUnitRequest) {
        super.load(request)
        val context = request.getContext()

        val appIcon = context.applicationInfo.icon
        // An icon id of 0 means the application declares no icon, so the SDK config is left
        // unchanged in that case.
        if (appIcon > 0) {
            PAGConfig.setAppIconId(appIcon)
        }
        val pgRequest = PAGAppOpenRequest()
        pgRequest.setTimeout(8000)
        pgRequest.setAdString(request.bidResponse)
        PAGAppOpenAd.loadAd(request.unitId, pgRequest, this)
    }
}
