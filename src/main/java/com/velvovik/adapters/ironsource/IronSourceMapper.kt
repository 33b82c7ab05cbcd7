/*
 * Converts LevelPlay and IronSource results into the mediation ad model: network id, creative and
 * unit ids, CPM, revenue precision, extras and AdError values. The ad classes call applyAdInfo
 * when an ad loads, displays or changes, and applyImpressionData for each impression event.
 * Revenue is treated as a per-impression amount and scaled by 1000 to give CPM. All three error
 * entry points pass a numeric code and message into mapErrorCode, so a code maps the same way
 * whichever SDK object carried it.
 */
package com.velvovik.adapters.ironsource

import android.util.Log

import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData

import java.util.Locale

internal object IronSourceMapper {

    /**
     * The network is applied first because the extras label depends on the resulting networkId.
     * Extras are created at most once, and only when a request is passed, as at load time.
     */
    fun applyAdInfo(ad: MediationAd, adInfo: LevelPlayAdInfo, request: MediationAdUnitRequest?) {
        ad.unitId = adInfo.instanceId
        applyAdNetwork(ad, adInfo.adNetwork)
        ad.creativeId = adInfo.creativeId
        // Revenue 0.002 becomes a CPM of 2.0.
        ad.cpm = adInfo.revenue * 1000.0
        ad.revenuePrecision = toPrecisionType(adInfo.precision)
        if (ad.extras == null && request != null) {
            // Only network 14 gets the request's unit label; every other network is labelled
            // "Lost".
            val label = if (ad.networkId == 14) request.getUnitLabel() else "Lost"
            ad.extras = MediationAdFactory.createExtras(ad.networkId, label, "is")
        }
    }

    /**
     * Impressions from a different auction than the one last recorded by the ad are ignored
     * completely. Null fields keep their earlier values, and precision changes only together with
     * revenue. For example, revenue 0.0015 sets CPM to 1.5. The ad listener hears of every
     * impression that matches.
     */
    fun applyImpressionData(ad: MediationAd, data: LevelPlayImpressionData, auctionId: String?) {
        if (data.auctionId != auctionId) return
        applyAdNetwork(ad, data.adNetwork)
        data.creativeId?.let { ad.creativeId = it }
        data.instanceId?.let { ad.unitId = it }
        data.revenue?.let {
            ad.cpm = it.toDouble() * 1000.0
            ad.revenuePrecision = toPrecisionType(data.precision)
        }
        ad.listener?.onAdImpression(ad)
    }

    /**
     * A null network name leaves networkId as it was.
     */
    fun applyAdNetwork(ad: MediationAd, adNetwork: String?) {
        if (adNetwork != null) {
            // Lowercasing with Locale.ENGLISH keeps the match independent of the device locale.
            // Aliases such as "yandexads" share a code, and unlisted names go to AdNetwork.getId.
            ad.networkId = (
                when (adNetwork.lowercase(Locale.ENGLISH)) {
                    "admob" -> 0
                    "smaato" -> 18
                    "chartboost" -> 3
                    "facebook" -> 9
                    "ironsource" -> 14
                    "ironsourceads" -> 14
                    "hyprmx" -> 16
                    "unityads" -> 4
                    "vungle" -> 1
                    "superawesome" -> 6
                    "verve" -> 29
                    "yandex" -> 15
                    "yandexads" -> 15
                    "fyber" -> 11
                    "ogury" -> 20
                    else -> AdNetwork.getId(adNetwork)
                }
            )
            // Networks that could not be mapped fall back to IronSource
            if (ad.networkId == 32) {
                // The value 32 coming out of the mapping above is replaced with 14, the same code
                // "ironsource" maps to, and a warning names the network.
                ad.networkId = 14
                Log.w("CAS.AI", "IronSource failed to map source id for: $adNetwork")
            }
        }

    }

    /**
     * The match is case-sensitive and exact, so "bid" or null gives 0.
     */
    fun toPrecisionType(precision: String?): Int {
        return when (precision) {
            "BID" -> 1
            "CPM" -> 3
            "RATE" -> 2
            else -> 0
        }
    }

    fun mapIronSourceError(error: IronSourceError): AdError {
        return mapErrorCode(error.errorCode, error.errorMessage)
    }

    /**
     * A null error has a null code, so it ends in the "Null error" branch of mapErrorCode.
     */
    fun mapNullableIronSourceError(error: IronSourceError?): AdError {
        return mapErrorCode(error?.errorCode, error?.errorMessage)
    }

    fun mapLevelPlayError(error: LevelPlayAdError): AdError {
        return mapErrorCode(error.errorCode, error.errorMessage)
    }

    /**
     * Codes not listed keep their message with the code appended, so code 999 with message "x"
     * gives "x; IS Code: 999".
     */
    fun mapErrorCode(errorCode: Int?, message: String?): AdError {
        return when (errorCode) {
            509, 606, 1024, 621, 1035, 1058, 1158 -> AdError.NO_FILL
            510 -> AdError(3, message)
            520 -> AdError.NO_CONNECTION
            526 -> AdError.REACHED_CAP
            604 -> AdError(0, "Frequency capped")
            1064, 1065, 1066, 1067, 1068, 1069, 1051, 1054, 1023, 1057 -> AdError(1, message)
            600, 601, 602, 603, 607, 612, 1010 -> AdError(7, message)
            508 -> {
                // The substring test is case-sensitive. A null message, or any other text, gives
                // code 7 instead of 10.
                if (message?.contains("response does not contain") == true) {
                    AdError(10, message)
                } else {
                    AdError(7, message)
                }
            }
            1063, 501, 502, 505, 506, 615, 616, 715, 1018, 1019, 1020, 1021, 1029,
            1031, 2, 527, 626, 624 -> {
                AdError(10, message)
            }
            // No message is passed along for these two codes.
            1022, 1036 -> AdError(12)
            608, 609, 1032, 1033, 1052, 1055 -> AdError(8, message)
            else -> {
                if (errorCode == null) {
                    AdError(0, "Null error")
                } else {
                    AdError(0, "$message; IS Code: $errorCode")
                }
            }
        }
    }

}

/** The mapper's error mapping in the extension form the agents call. */
internal fun IronSourceError?.mapNullableIronSourceError(): AdError = IronSourceMapper.mapNullableIronSourceError(this)
