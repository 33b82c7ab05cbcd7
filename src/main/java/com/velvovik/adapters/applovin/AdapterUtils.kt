package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.adapter.MaxAdapterError
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

/**
 * Reads the setting "<format>_extra_keys_true" and splits it on ';'. Null when the setting is
 * absent.
 */
internal val MediationAdUnitRequest.extraKeysTrue: List<String>?
    get() = getString(format.key + "_extra_keys_true")?.split(";")

internal val MaxAd.networkId: Int
    get() {
        // The ad's own adapter class name is tried first. The waterfall is searched only when that
        // is null.
        val adapterClassName = toV2Ad()?.adapterClassName ?: run {
            val waterfall = waterfall
            // Null when the waterfall is null or no response is AD_LOADED.
            val networkResponse = waterfall?.networkResponses?.firstOrNull { response ->
                response.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED
            }
            networkResponse?.mediatedNetwork?.adapterClassName ?: run {
                if (MediationAdFactory.isDetailedLogging()) {
                    Log.w("CAS.AI_C", "(D) Not found adapter for loaded ad: $networkName")
                }
                // With no adapter class, the ad is reported as id 5, the same id as "AppLovin".
                return 5
            }
        }
        // Strip the package and the "MediationAdapter" suffix
        val adapterName = adapterClassName.substringAfterLast('.').removeSuffix("MediationAdapter")
        if (MediationAdFactory.isDetailedLogging()) {
            Log.d("CAS.AI_C", "(D) Found network: $adapterName")
        }
        // Several aliases map to one id: Ogury/OguryPresage 20, Pangle/ByteDance 24,
        // BigoAds/MDBigoAds 19, YsoNetwork/ALYsoNetwork 25.
        return when (adapterName) {
            "Google" -> 0

            "AppLovin" -> 5

            "IronSource" -> 14
            "Vungle" -> 1
            "Facebook" -> 9
            "UnityAds" -> 4
            "Mintegral" -> 23
            "Chartboost" -> 3
            "InMobi" -> 10
            "GoogleAdManager" -> 30
            "Ogury" -> 20
            "Smaato" -> 18
            "Pangle" -> 24
            "MyTarget" -> 12
            "StartApp" -> 7
            "Inneractive" -> 11

            "HyprMX" -> 16
            "Yandex" -> 15

            "Madex" -> 21
            "OguryPresage" -> 20
            "ByteDance" -> 24
            "BigoAds" -> 19
            "MDBigoAds" -> 19
            "YsoNetwork" -> 25
            "ALYsoNetwork" -> 25
            else -> {
                // This warning is logged whatever the debug flag says, unlike the logs above.
                Log.w("CAS.AI_C", "Loaded custom network: $adapterName")
                32 // custom network
            }
        }
    }

fun MaxAdWaterfallInfo.applyWaterfallRequest(request: MediationAdUnitRequest) {
}

/**
 * Counterpart of extraKeysTrue for the "_false" setting. Null when absent.
 */
internal fun MediationAdUnitRequest.getExtraKeysFalse(): List<String>? {
    return getString(format.key + "_extra_keys_false")?.split(";")
}

internal fun MaxError.toAdError(): AdError {
    // Where the mediated network gave a message, it is preferred over the MAX message.
    return when (code) {
        // AppLovin no fill (-5001) -> AdError.NO_FILL
        -5001 -> if (message.contains("MAX")) AdError.NO_FILL else AdError(0, message)
        // No Fill (204) -> AdError.NO_FILL
        204 -> AdError.NO_FILL
        -1009,
        -1000,
        -> AdError.NO_CONNECTION
        -1001 -> AdError.TIMEOUT
        -5205,
        -5213,
        -5214,
        -24,
        -> AdError.NOT_READY
        -23 -> AdError(12)
        -1 -> AdError(if (message.contains("Disabled ad format")) {
            // Code 10 becomes INVALID_CONFIGURATION in toMaxAdapterError.
            10
        } else 0, mediatedNetworkErrorMessage.ifEmpty { message })
        -5603 -> AdError(10, "Ad Unit ID is invalid or disabled")
        -5602 -> AdError(1, message)
        else -> AdError(0, mediatedNetworkErrorMessage.ifEmpty { message })
    }
}

/**
 * Codes 1, 3, 8 and 9 map to fixed MAX constants, which drops the message. Code 10 and all other
 * codes keep the code and message.
 */
internal fun AdError.toMaxAdapterError(): MaxAdapterError {
    return when (code) {
        1 -> MaxAdapterError.AD_EXPIRED
        3 -> MaxAdapterError.NO_FILL
        8 -> MaxAdapterError.TIMEOUT
        9 -> MaxAdapterError.NO_CONNECTION
        10 -> MaxAdapterError(MaxAdapterError.INVALID_CONFIGURATION, code, message)
        else -> MaxAdapterError(MaxAdapterError.INTERNAL_ERROR, code, message)
    }
}

/** The helpers above under the names the core adapters call them by. */
internal object AdapterUtils {
    fun getExtraKeysTrue(request: MediationAdUnitRequest) = request.extraKeysTrue
    fun getExtraKeysFalse(request: MediationAdUnitRequest) = request.getExtraKeysFalse()
    fun getNetworkId(ad: MaxAd) = ad.networkId
    fun applyWaterfallRequest(waterfall: MaxAdWaterfallInfo, request: MediationAdUnitRequest) =
        waterfall.applyWaterfallRequest(request)
    fun toAdError(error: MaxError) = error.toAdError()
    fun toMaxAdapterError(error: AdError) = error.toMaxAdapterError()
}
