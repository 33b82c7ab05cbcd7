package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError

/**
 * Shared helpers that translate between mediation data and Pangle SDK types: banner sizes, SDK
 * error codes, and the user-data string that the loaders and the bidding requester apply before
 * each load or token request.
 */
object PangleUtils {

    fun toBannerSize(request: MediationBannerAdRequest): PAGBannerSize {
        // Adaptive sizes are checked before inline ones. Only a fixed size falls through to the
        // size type, where 1 gives 728x90, 2 gives 300x250 and any other value 320x50.
        return when {
            request.getAdSize().isAdaptive -> PAGBannerSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    request.getContext(), request.getAdSize().width
                )
            request.getAdSize().isInline -> PAGBannerSize.getInlineAdaptiveBannerAdSize(
                request.getAdSize().width, request.getAdSize().height
            )
            else -> {
                return when (request.getSizeType()) {
                    1 -> PAGBannerSize.BANNER_W_728_H_90
                    2 -> PAGBannerSize.BANNER_W_300_H_250
                    else -> PAGBannerSize.BANNER_W_320_H_50
                }
            }
        }
    }

    fun toAdError(code: Int, message: String?): AdError {
        // Codes 40000 to 40034 become error code 10 with the SDK message. Any other unlisted code
        // becomes code 0 with the code appended, so code 5 with message "Bad" gives "Bad Code: 5",
        // and a null message shows as "null".
        return when (code) {
            10000 -> AdError.NOT_INITIALIZED
            -2 -> AdError.NO_CONNECTION
            -11 -> AdError.EXPIRED
            -16, 20001 -> AdError.NO_FILL
            602, 601 -> AdError.NO_CONNECTION
            in 40000..40034 -> AdError(10, message)
            else -> AdError(0, message + " Code: " + code)
        }
    }

    fun applyUserData(request: MediationAdRequest) {
        // Without a pag_config_user_data value, the SDK's user data is left as it was.
        val userData = request.getString("pag_config_user_data") ?: return
        PAGConfig.setUserData(userData)
    }
}
