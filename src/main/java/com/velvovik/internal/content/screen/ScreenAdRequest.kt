/*
 * Per-request settings for app-open, interstitial and rewarded ads driven by ScreenAdController:
 * the content callback and an optional auto-show override that falls back to the global CAS
 * setting when unset. Size and timeout setters have no effect on this request.
 */
package com.velvovik.internal.content.screen

import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.screen.ScreenAdContentCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS

internal class ScreenAdRequest(
    format: AdFormat,
    casId: String
) : MediationRequestBase(format, casId), MediationAppOpenAdRequest,
    MediationInterstitialAdRequest, MediationRewardedAdRequest {

    var callback: ScreenAdContentCallback? = null

    /**
     * Null means no override, so isAutoShowEnabled reads the global setting afresh at each call.
     */
    @JvmField
    var autoShow: Boolean? = null

    override fun isAutoShowEnabled(): Boolean {
        return autoShow ?: CAS.settings.isAutoShowEnabled
    }

    override fun setAutoShow(value: Boolean) {
        autoShow = value
    }

    override fun setRequestTimeout(milliseconds: Int) {
    }

    override fun setAdSize(size: AdSize) {
        // AdSize not supported for ScreenAd
    }

    /**
     * Copies only the auto-show override, and only from another ScreenAdRequest; any other request
     * type leaves it unchanged.
     */
    override fun copyStateFrom(request: MediationAdUnitRequest) {
        if (request is ScreenAdRequest) autoShow = request.autoShow
    }

    /**
     * Delivered through onAdLoaded with a null first argument.
     */
    override fun setScreenAd(content: MediationScreenAd) {
        onAdLoaded(null, content)
    }
}
