/*
 * Shared base for native ad requests that stores an enabled flag and an ad count, defaulting to
 * enabled and one ad. A loaded native ad goes to the generic onAdLoaded with a null first
 * argument. copyStateFrom copies these settings from another request; the accessors are final so
 * subclasses cannot bypass the fields.
 */
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat

internal abstract class BaseNativeAdRequest(format: AdFormat, casId: String) :
    MediationRequestBase(format, casId), MediationNativeAdRequest {

    @JvmField
    var enabled = true

    @JvmField
    var adCount = 1

    override var adChoicesPlacement = 1

    override var isStartMuted = true

    final override fun isEnabled(): Boolean {
        return enabled
    }

    final override fun setEnabled(value: Boolean) {
        enabled = value
    }

    final override fun getAdCount(): Int {
        return adCount
    }

    final override fun setAdCount(count: Int) {
        adCount = count
    }

    final override fun onNativeAdLoaded(ad: MediationNativeAdContent) {
        onAdLoaded(null, ad)
    }

    /**
     * A native source gives both enabled and the ad count, while a screen source sets only
     * enabled, from its auto-show flag. Any other request type changes nothing.
     */
    override fun copyStateFrom(request: MediationAdUnitRequest) {
        if (request is MediationNativeAdRequest) {
            enabled = request.isEnabled()
            adCount = request.getAdCount()
        } else if (request is MediationScreenAdRequest) {
            enabled = request.isAutoShowEnabled()
        }
    }
}
