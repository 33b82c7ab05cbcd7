/*
 * Copies InMobi ad metadata (network id, creative id, bid price) onto mediation ads, maps InMobi
 * request statuses to mediation errors, checks whether a WebView provider is present, and builds
 * the extras map sent with each InMobi request. The interstitial loader calls buildExtras before
 * it starts a load. The listener calls applyBidToAd when a preload finishes, applyAdInfo when a
 * full load succeeds, and toAdError on any failure.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import java.util.HashMap

/**
 * Price and precision are written only when the bid is above zero. A bid of 0.0 leaves whatever
 * cpm the ad already had.
 */
internal fun AdMetaInfo.applyAdInfo(ad: MediationAd, request: MediationAdUnitRequest) {
    ad.networkId = 10
    ad.setUnitId(request.unitId)
    ad.creativeId = creativeID
    val price = bid
    if (price > 0.0) {
        ad.cpm = price
        // The precision gets 1 when a bid response was supplied and 2 otherwise, matching the loader's choice.
        ad.revenuePrecision = (if (request.bidResponse != null) 1 else 2)
    }
}

/**
 * The five setup-related codes all become error code 10, keeping InMobi's message. Any code not
 * listed here becomes code 0.
 */
internal fun InMobiAdRequestStatus.toAdError() : AdError {
    return when (statusCode) {
        InMobiAdRequestStatus.StatusCode.NO_FILL -> AdError.NO_FILL
        InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE -> AdError.NO_CONNECTION
        InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE -> AdError.EXPIRED
        InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
        InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES,
        InMobiAdRequestStatus.StatusCode.MONETIZATION_DISABLED,
        InMobiAdRequestStatus.StatusCode.CALLED_FROM_WRONG_THREAD,
        InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR -> AdError(10, message)
        else -> AdError(0, this.message)
    }
}

/**
 * Returns true only when the request is a bid request and the ad is a bid. Only in that case is
 * the bid priced and reported through onAdBidLoaded. Otherwise nothing is touched and false lets
 * the caller keep its references.
 */
internal fun AdMetaInfo.applyBidToAd(
    ad: MediationAd?,
    request: MediationAdUnitRequest?
): Boolean {
    val bidRequest = if (request is MediationAdBidRequest) request else null
    val bid = if (bidRequest != null && ad is MediationAdBid) ad else null
    return if (bidRequest != null && bid != null) {
        bid.networkId = 10
        bid.creativeId = creativeID
        bid.cpm = this.bid
        bid.revenuePrecision = 1
        bidRequest.onAdBidLoaded(bid)
        true
    } else false
}

@Suppress("DEPRECATION")
internal fun Context.isWebViewAvailable(): Boolean {
    try {
        // From API 26 the platform reports the current provider directly, so a null package means
        // no WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return WebView.getCurrentWebViewPackage() != null
        try {
            // Below API 26 the check uses reflection, and a provider that is already loaded counts
            // as available. Any reflection failure in this step answers false.
            if (Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo")
                        .invoke(null) != null
            ) {
                return true
            }
        } catch (e: Exception) {
            return false
        }
        val packageName: String
        // Through API 23 the provider name comes from WebViewFactory, and above that from
        // WebViewUpdateService. A null or non-String name answers false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            packageName = Class.forName("android.webkit.WebViewFactory")
                    .getMethod("getWebViewPackageName").invoke(null) as? String
                ?: return false
        } else {
            packageName = Class.forName("android.webkit.WebViewUpdateService")
                    .getMethod("getCurrentWebViewPackageName").invoke(null) as? String
                ?: return false
        }
        // getPackageInfo throws when the package is not installed, and the outer catch turns that
        // into false. Reaching the end means the provider was found.
        packageManager.getPackageInfo(packageName, 0)
    } catch (t: Throwable) {
        return false
    }
    return true
}

/**
 * coppa is "1" only when isUserAgeRestricted returns true; false or null gives "0". Each of the
 * other two entries falls back to a default when its request string is absent.
 */
internal fun MediationAdUnitRequest.buildExtras(): HashMap<String, String> {
    return hashMapOf(
        "coppa" to if (privacy.isUserAgeRestricted() == true) "1" else "0",
        "tp" to (getString("cas_mediation") ?: "c_casai"),
        "tp-ver" to (getString("cas_mediation_sdk_ver") ?: CAS.getSDKVersion())
    )
}

/** The helpers above in the call form the loaders and listeners use. */
internal object InMobiAdUtils {
    fun applyAdInfo(info: AdMetaInfo, ad: MediationAd, request: MediationAdUnitRequest) = info.applyAdInfo(ad, request)

    fun applyBidToAd(info: AdMetaInfo, ad: MediationAd?, request: MediationAdUnitRequest?) = info.applyBidToAd(ad, request)

    fun buildExtras(request: MediationAdUnitRequest) = request.buildExtras()
}
