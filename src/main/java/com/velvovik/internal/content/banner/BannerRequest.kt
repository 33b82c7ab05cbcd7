/*
 * Banner load request that keeps the ad size, a numeric size type and the ad format in step.
 * setAdSize derives the size type and format from a new size. copyStateFrom takes the size and
 * size type from another banner request. isRequestReady accepts another request only when its size
 * matches, and the size also feeds the layout params built through AdEventUtils.
 */
package com.velvovik.internal.content.banner

import android.view.ViewGroup
import com.velvovik.internal.AdEventUtils
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.content.nativead.BaseNativeAdRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdSize

internal open class BannerRequest(format: AdFormat, casId: String)
    : BaseNativeAdRequest(format, casId), MediationBannerAdRequest {

    // Size type: 0 banner, 1 leaderboard, 2 medium rectangle, 3 other sizes
    @JvmField
    var sizeType = if (format == AdFormat.MEDIUM_RECTANGLE
        || format == AdFormat.NATIVE) 2 else 0
    override var position = 0

    override fun getSizeType(): Int {
        return sizeType
    }

    /**
     * Must stay declared after sizeType because its initializer reads it: NATIVE and
     * MEDIUM_RECTANGLE formats start at AdSize.MEDIUM_RECTANGLE, all others at AdSize.BANNER.
     */
    @JvmField
    var adSize: AdSize = if (sizeType == 2) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER

    override fun setAdSize(adSize: AdSize) {
        // An equal size returns early and leaves the format untouched.
        if (this.adSize == adSize) return
        this.adSize = adSize
        // Classifies by base size. For example, an inline size whose base is BANNER gets sizeType
        // 0 and INLINE_BANNER, and AdSize.MEDIUM_RECTANGLE gets 2 and MEDIUM_RECTANGLE. NATIVE
        // requests keep their format.
        sizeType = when(adSize.getBaseSize()){
            AdSize.BANNER -> 0
            AdSize.LEADERBOARD -> 1
            AdSize.MEDIUM_RECTANGLE -> 2
            else -> 3
        }
        if (format != AdFormat.NATIVE) {
            format = when {
                adSize.isInline() -> AdFormat.INLINE_BANNER
                sizeType == 2 -> AdFormat.MEDIUM_RECTANGLE
                else -> AdFormat.BANNER
            }
        }
    }

    override fun copyStateFrom(request: MediationAdUnitRequest) {
        super.copyStateFrom(request)
        if (request is MediationBannerAdRequest) {
            // Copies the stored values directly, so the format is not re-derived as it is in
            // setAdSize.
            adSize = request.getAdSize()
            sizeType = request.getSizeType()
        }
    }

    override fun isRequestReady(request: MediationRequestBase): Boolean {
        return request is MediationBannerAdRequest && request.getAdSize() == adSize
    }

    override fun getAdSize(): AdSize {
        return adSize
    }

    override fun onBannerAdReady(ad: MediationBannerAd) {
        // Reports the banner with no unit request.
        onAdLoaded(null, ad)
    }

    override fun createLayoutParams(): ViewGroup.LayoutParams {
        return AdEventUtils.createLayoutParams(adSize, getContext())
    }

    override fun createAdLayoutParams(): ViewGroup.LayoutParams {
        return AdEventUtils.createAdLayoutParams(adSize, getContext(), sizeType)
    }

}
