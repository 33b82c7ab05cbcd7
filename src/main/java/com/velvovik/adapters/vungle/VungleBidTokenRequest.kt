/*
 * Checks that the Vungle placement configured for the unit fits the requested ad format and, where
 * the unit label requires it, has header bidding; it then asks VungleAds for a bidding token. A
 * failed check returns early with code 10, so the token is never requested and signalRequest gets
 * a single failure. When no placement config is found, all checks are skipped and the token is
 * requested directly. SDK results come back through the two callbacks and become success or an
 * error with code 0.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.core.MediationAdSignalRequest
import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdFormat
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.VungleAds
import com.vungle.ads.internal.ConfigManager

@Suppress("DEPRECATION")
internal class VungleBidTokenRequest(
    private val signalRequest: MediationAdSignalRequest
) : BidTokenCallback {

    fun requestBidToken() {
        // A null config means the placement is unknown to the SDK config; validation is skipped
        // rather than failed.
        val config = ConfigManager.getPlacement(signalRequest.unitId)

        if (config != null) {
            // A format whose placement kind does not match fails with code 10 before any
            // token is requested. Banners and inline banners accept banner or inline placements.
            // Unlisted formats pass.
            when (signalRequest.format) {
                // For example, a banner request against a placement where both isBanner and
                // isInline are false fails here.
                AdFormat.BANNER, AdFormat.INLINE_BANNER ->
                    if (!config.isBanner() && !config.isInline())
                        return signalRequest.onFailed(AdError(10, "Placement format is invalid"))
                AdFormat.MEDIUM_RECTANGLE ->
                    if (!config.isMREC())
                        return signalRequest.onFailed(AdError(10, "Placement format is invalid"))
                AdFormat.INTERSTITIAL ->
                    if (!config.isInterstitial())
                        return signalRequest.onFailed(AdError(10, "Placement format is invalid"))
                AdFormat.REWARDED ->
                    if (!config.isRewardedVideo())
                        return signalRequest.onFailed(AdError(10, "Placement format is invalid"))
                AdFormat.APP_OPEN ->
                    if (!config.isAppOpen())
                        return signalRequest.onFailed(AdError(10, "Placement format is invalid"))
                AdFormat.NATIVE ->
                    if (!config.isNative())
                        return signalRequest.onFailed(AdError(10, "Placement format is invalid"))
            }

            // Only when the unit label contains "Bid" must the placement have header bidding enabled.
            if (signalRequest.getUnitLabel().contains("Bid")) {
                if (!config.headerBidding) {
                    return signalRequest.onFailed(AdError(10, "Placement is not bidding"))
                }
            }
        }
        
        // The outcome arrives later through onBidTokenCollected or onBidTokenError on this object.
        VungleAds.getBiddingToken(signalRequest.context, this)
    }

    override fun onBidTokenCollected(bidToken: String) {
        signalRequest.onSuccess(bidToken)
    }

    override fun onBidTokenError(errorMessage: String) {
        // The SDK gives only a message, so its errors use code 0, unlike the code 10 of the local
        // checks.
        signalRequest.onFailed(AdError(0, errorMessage))
    }
}
