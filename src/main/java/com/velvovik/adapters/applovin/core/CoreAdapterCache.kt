/*
 * A process-wide cache that keeps one MaxLoadCallbackBridge per MAX ad unit id, plus helpers that
 * turn MAX formats, parameters and impression data into the mediation SDK's request and ad values.
 * getOrCreateAdapter fills a unit id's slot on demand, and keepLoadedAd puts a bridge back to hold
 * a loaded ad for the next request. takeAd empties the slot as it reads it, so an ad held for a
 * unit id is handed out at most once. onAdFailed uses takeAd to destroy any held ad before it
 * reports the failure. applyAdInfo copies network, price, creative and extras onto an ad, taking
 * them either from an already loaded ad or from the MaxAd.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import android.util.Log
import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.AdapterUtils
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationMutableAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import java.util.concurrent.ConcurrentHashMap

internal object CoreAdapterCache {

    /**
     * ConcurrentHashMap keeps get, putIfAbsent and remove atomic across threads, so each unit id
     * holds at most one bridge.
     */
    private val adapters = ConcurrentHashMap<String, MaxLoadCallbackBridge>()

    /**
     * Returns the removed bridge, or null when the slot was empty.
     */
    private fun removeAdapter(unitId: String) = adapters.remove(unitId)

    val defaultReward: MaxReward = MaxRewardImpl.createDefault()

    /**
     * Two threads may both see no entry and each build a bridge, but putIfAbsent stores only the
     * first, and both callers get that stored bridge back.
     */
    fun getOrCreateAdapter(params: MaxAdapterResponseParameters): MaxLoadCallbackBridge {
        val unitId = params.adUnitId
        val existing = adapters[unitId]
        if (existing == null) {
            if (MediationAdFactory.isDetailedLogging()) Log.i("CAS.AI_C", "(D) Core adapter create new for $unitId")
            val bridge = MaxLoadCallbackBridge(getNetworkName(params))
            return adapters.putIfAbsent(unitId, bridge) ?: bridge
        }
        return existing
    }

    fun getNetworkName(params: MaxAdapterResponseParameters): String {
        // Falls back to "empty" when the server parameters have no network_name.
        return params.serverParameters.getString("network_name", "empty")
    }

    var sdk: AppLovinSdk? = null

    /**
     * The bridge is removed before its ad is taken, so a second call for the same unit id returns
     * null until the slot is filled again.
     */
    fun takeAd(unitId: String, ad: MaxAd?): MediationAd? {
        removeAdapter(unitId)?.let {
            return it.takeLoadedAd(unitId, ad)
        }
        if (MediationAdFactory.isDetailedLogging()) Log.w("CAS.AI_C", "(D) Core adapter not found for $unitId")
        return null
    }

    fun toAdFormat(adFormat: MaxAdFormat, parameters: MaxAdapterParameters): AdFormat {
        // The native check comes first, so a BANNER whose server parameters set is_native maps to
        // NATIVE.
        if (adFormat == MaxAdFormat.NATIVE || parameters.serverParameters.getBoolean("is_native")) {
            return AdFormat.NATIVE
        }
        // Any MAX format not listed below throws IllegalArgumentException.
        return when (adFormat) {
            MaxAdFormat.BANNER, MaxAdFormat.LEADER -> AdFormat.BANNER
            // REWARDED_INTERSTITIAL maps to INTERSTITIAL, not REWARDED.
            MaxAdFormat.INTERSTITIAL, MaxAdFormat.REWARDED_INTERSTITIAL -> AdFormat.INTERSTITIAL
            MaxAdFormat.APP_OPEN -> AdFormat.APP_OPEN
            MaxAdFormat.REWARDED -> AdFormat.REWARDED
            MaxAdFormat.MREC -> AdFormat.MEDIUM_RECTANGLE
            else -> throw IllegalArgumentException("Unsupported ad format: $adFormat")
        }
    }

    fun applyAdInfo(
        instance: MediationAd,
        maxAd: MaxAd,
        loadedAd: MediationAd? = null,
        unitRequest: MediationAdUnitRequest? = null
    ) {
        // With a loaded ad, its values are copied as they are. MaxAd is then read only for the
        // debug floor check.
        if (loadedAd != null) {
            instance.networkId = loadedAd.networkId
            if (instance.networkId == 32) {
                instance.sourceName = loadedAd.sourceName
            }
            instance.cpm = loadedAd.cpm
            instance.revenuePrecision = loadedAd.revenuePrecision
            instance.unitId = loadedAd.unitId
            instance.creativeId = loadedAd.creativeId
            instance.extras = loadedAd.extras
            if (MediationAdFactory.isDetailedLogging()) {
                // The placement is read as a price floor, and a non-numeric placement skips the
                // check. Example: cpm 1.2 with placement "1.5" logs the error; the ad is still
                // used.
                val floor = maxAd.networkPlacement.toDoubleOrNull()
                if (floor != null && instance.cpm < floor) {
                    Log.e(
                        "CAS.AI_C",
                        "(D) Invalid Mediation logic. Ad loaded price ${instance.cpm} bellow the floor $floor"
                    )
                }
            }
            return
        }

        val revenuePrecision = maxAd.revenuePrecision
        // An unknown precision string is logged and stored as 0.
        instance.revenuePrecision = (
            when (revenuePrecision) {
                "exact" -> 1
                "publisher_defined" -> 2
                "estimated" -> 3
                else -> {
                    Log.w("CAS.AI_C", "Undefined revenue: ${maxAd.revenuePrecision}")
                    0
                }
            }
        )
        val networkId = AdapterUtils.getNetworkId(maxAd)
        // With no unit request, the impression's network must match the one already on the
        // instance. On a mismatch it returns with only revenuePrecision updated.
        if (unitRequest == null && networkId != instance.networkId) {
            Log.e(
                "CAS.AI_C",
                "(D) Invalid Mediation logic. Ad impression source changed to ${maxAd.networkName}"
            )
            return
        }
        instance.networkId = networkId
        // MAX revenue is per impression, so multiplying by 1000 gives CPM: revenue 0.0025 gives
        // cpm 2.5. Negative values are clamped to 0.
        instance.cpm = maxAd.revenue * 1000.0
        if (instance.cpm < 0.0) instance.cpm = 0.0
        instance.creativeId = maxAd.creativeId
        // For network id 5 the MAX ad unit id is used; any other network uses the network
        // placement.
        instance.unitId = if (instance.networkId == 5) maxAd.adUnitId else maxAd.networkPlacement
        // Extras already on the instance are kept, so this builds them at most once.
        if (instance.getExtras() == null) {
            if (instance.networkId == 5) {
                // When the network is 5, extras are built only if a unit request is available. Any other
                // value gets extras built with "Lost" in place of the request value.
                if (unitRequest != null) {
                    instance.extras = MediationAdFactory.createExtras(
                        instance.networkId,
                        unitRequest.getUnitLabel(),
                        "max"
                    )
                }
            } else {
                instance.extras = MediationAdFactory.createExtras(
                    instance.networkId,
                    "Lost",
                    "max"
                )
            }
        }
    }

    /**
     * The held ad is destroyed first, and a failed destroy is only logged. Then the waterfall is
     * applied to the request and the failure is reported. With a null request, only the cleanup
     * runs.
     */
    fun onAdFailed(request: MediationAdUnitRequest?, ad: MaxAd, error: AdError) {
        try {
            takeAd(ad.adUnitId, null)?.destroy()
        } catch (inner: Throwable) {
            Log.w("CAS.AI_C", "Destroy ad failed", inner)
        }
        if (request != null) {
            ad.waterfall?.let {
                AdapterUtils.applyWaterfallRequest(it, request)
            }
            request.onFailed(error)
        }
    }

    /**
     * A value is applied only when it has the exact type, Int or Boolean; any other type is
     * skipped by the safe cast.
     */
    fun applyLocalParameters(request: MediationMutableAdUnitRequest, params: MaxAdapterParameters) {
        (params.localExtraParameters?.get("admob_ad_choices_placement") as? Int)?.let {
            request.asNativeRequest().adChoicesPlacement = it
        }
        (params.localExtraParameters?.get("cas_mute") as? Boolean)?.let {
            request.asNativeRequest().isStartMuted = it
        }
    }

    fun applyAdSize(
        request: MediationMutableAdUnitRequest,
        params: MaxAdapterParameters,
        maxFormat: MaxAdFormat,
        context: Context
    ) {
        // A positive adaptive width wins over the MAX format. With a positive max height the
        // banner is inline; otherwise it is adaptive. Example: width 320 and no max height gives
        // getAdaptiveBanner(context, 320).
        val width = params.localExtraParameters?.get("adaptive_banner_width") as? Int
        if (width != null && width > 0) {
            val maxHeight = params.localExtraParameters?.get("inline_adaptive_banner_max_height") as? Int
            if (maxHeight != null && maxHeight > 0) {
                request.asBannerRequest().setAdSize(AdSize.getInlineBanner(width, maxHeight))
            } else {
                request.asBannerRequest().setAdSize(AdSize.getAdaptiveBanner(context, width))
            }
        } else {
            // With no usable width the size comes from the format, and unlisted formats fall back
            // to BANNER.
            request.asBannerRequest().setAdSize(
                when (maxFormat) {
                    MaxAdFormat.BANNER -> AdSize.BANNER
                    MaxAdFormat.LEADER -> AdSize.LEADERBOARD
                    MaxAdFormat.MREC -> AdSize.MEDIUM_RECTANGLE
                    else -> AdSize.BANNER
                }
            )
        }
    }

    /**
     * The bridge is stored back for the next request. If a bridge already holds the slot, this ad
     * is destroyed instead and any destroy error is swallowed.
     */
    fun keepLoadedAd(unitId: String, adapter: MaxLoadCallbackBridge, ad: MediationAd) {
        if (MediationAdFactory.isDetailedLogging()) Log.i("CAS.AI_C", "(D) Core adapter keep loaded ad for next request in MAX for $unitId")
        if (adapters.putIfAbsent(unitId, adapter) != null) {
            try {
                ad.destroy()
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Read by isEnabled and isInitialized; nothing in this object checks it before caching.
     */
    private var enabled = false

    fun setEnabled(value: Boolean) {
        this.enabled = value
    }

    fun isEnabled(): Boolean = enabled

    // The forms callers reach the cache and its values by.
    val instance: CoreAdapterCache get() = this
    val isInitialized: Boolean get() = enabled
    /**
     * The JvmName annotations keep these functions from clashing with the getSdk and
     * getDefaultReward getters that the properties already generate.
     */
    @JvmName("sdkOrNull") fun getSdk() = sdk
    @JvmName("defaultRewardOf") fun getDefaultReward() = defaultReward
}
