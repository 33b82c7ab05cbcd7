/*
 * Keeps a registry of pending GoogleAdBridge loaders and fills a loaded MediationAd with network,
 * price, unit and creative info from Google's ResponseInfo. createLoader registers a new loader
 * under a fresh id and puts a LoaderHandle into the network extras for CASBridge. CASBridge later
 * calls findLoader with the ad configuration to get the loader back. When the ad loads, fillAdInfo
 * removes the loader from the registry and copies info from the wrapper the loader claims, or
 * falls back to the loader's floor and the adapter credentials.
 */
package com.velvovik.adapters.google.core

import android.os.Bundle
import android.util.Log
import com.velvovik.adapters.google.wrapper.GoogleAdBridge as GoogleAdWrapper
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationMutableAdUnitRequest
import com.cleversolutions.ads.AdNetwork
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.nativead.NativeAdOptions
import org.json.JSONStringer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object AdRequestManager {

    /**
     * incrementAndGet makes the first id 1 and keeps every id unique across threads.
     */
    private val requestCounter = AtomicInteger()

    /**
     * Loaders by id. Added when a loader is created and removed once its ad is loaded or its load
     * fails.
     */
    private val pendingLoaders = ConcurrentHashMap<Int, GoogleAdBridge>()

    private val internalError = AdError(0, "Internal", "com.velvovik")

    private var timeout: Int = 1000

    fun getInternalError(): AdError = internalError

    fun toNetworkName(adapterClassName: String): String {
        // Strips the package, then a trailing "Adapter", then a trailing "Mediation". For example,
        // "com.x.FooMediationAdapter" becomes "FooMediationAdapter", then "FooMediation", then
        // "Foo".
        return adapterClassName.substringAfterLast('.').removeSuffix("Adapter").removeSuffix("Mediation")
    }

    fun setTimeout(value: Int) {
        timeout = value
    }

    fun getTimeout(): Int {
        return timeout
    }

    fun getNetworkId(adapterClassName: String): Int {
        val networkName = toNetworkName(adapterClassName)
        // The name "Fyber" maps straight to 11. Every other name is looked up through
        // AdNetwork.getId.
        if (networkName == "Fyber") return 11

        return AdNetwork.getId(networkName)
    }

    /**
     * Returns 0 when Google reports no adapter class, 33 for CASBridge's own class, and 32 if
     * resolving throws. A lookup that yields 32 is also logged as an unmatched name.
     */
    private fun resolveNetworkId(responseInfo: ResponseInfo): Int {
        return try {
            val adapterClassName = responseInfo.mediationAdapterClassName ?: return 0
            if (adapterClassName == CASBridge::class.java.name) return 33
            val networkId = getNetworkId(adapterClassName)
            if (networkId == 32) {
                Log.e("", "Loaded ad with no match name: $adapterClassName")
            }
            networkId
        } catch (e: Throwable) {
            32
        }
    }

    fun createLoader(request: MediationAdUnitRequest, builder: AdRequest.Builder): GoogleAdBridge {
        // A banner-format request that is not a MediationBannerAdRequest throws ClassCastException
        // here. Other formats get a null size.
        val adSize = if (request.format.isBanner()) {
            (request as MediationBannerAdRequest).getAdSize()
        } else null
        val loaderId = requestCounter.incrementAndGet()
        val loader = GoogleAdBridge(loaderId, request.format, adSize)
        // The loader is registered before its handle goes into the extras, so findLoader can
        // resolve it by id.
        pendingLoaders[loaderId] = loader
        val extras = Bundle()
        // The handle keeps a direct reference to the loader. If the extras are parcelled, only the
        // id survives and findLoader falls back to the registry.
        extras.putParcelable("", LoaderHandle(loaderId, loader))
        builder.addNetworkExtrasBundle(CASBridge::class.java, extras)
        return loader
    }

    fun findLoader(config: MediationAdConfiguration): GoogleAdBridge? {
        val stored = config.mediationExtras.getParcelable<LoaderHandle>("")
        // Prefers the loader held by the handle, then the registered loader with the handle's id.
        // Returns null when there is no handle or the id was already removed.
        return if (stored != null) {
            stored.getLoader() ?: pendingLoaders[stored.getLoaderId()]
        } else {
            null
        }
    }

    fun removeLoader(loaderId: Int): GoogleAdBridge? {
        return pendingLoaders.remove(loaderId)
    }

    /**
     * Picks the credential key by network id, and id 9 tries "placement_id" and then "pubid".
     * Returns the literal string "null" when there is no adapter info, the id has no case, or the
     * key is missing.
     */
    private fun getCredentialKey(responseInfo: ResponseInfo, networkId: Int): String {
        responseInfo.loadedAdapterResponseInfo?.let { info ->
            val bundle = info.credentials
            when (networkId) {
                1 -> bundle.getString("placementID")
                3 -> bundle.getString("adLocation")
                4 -> bundle.getString("zoneId")
                5 -> bundle.getString("zone_id")
                11 -> bundle.getString("spotId")
                14 -> bundle.getString("instanceId")
                23 -> bundle.getString("ad_unit_id")
                24, 10 -> bundle.getString("placementid")
                9 -> {
                    bundle.getString("placement_id") ?: bundle.getString("pubid")
                }
                else -> null
            }?.let {
                return it
            }
        }
        return "null"
    }

    fun fillAdInfo(
        ad: MediationAd,
        callbacks: GoogleAdCallbacks,
        responseInfo: ResponseInfo,
        request: MediationAdUnitRequest
    ): GoogleAdWrapper? {
        val loader = callbacks.getLoader()
        // No loader means basic info only. The creative id comes from the response, and the
        // network id is 30 for unit ids starting with '/' and 0 otherwise. Revenue precision is 2
        // without a bid response and 1 with one, and no wrapper is returned.
        if (loader == null) {
            ad.creativeId = responseInfo.responseId
            ad.networkId = if (request.unitId.startsWith('/', ignoreCase = false)) 30
                else 0
            ad.unitId = request.unitId
            ad.revenuePrecision = if (request.bidResponse == null) 2 else 1
            return null
        }
        logResponse(responseInfo, request)

        // Clearing the loader sends a second fillAdInfo for the same callbacks down the basic path
        // above instead of claiming again.
        callbacks.setLoader(null)

        ad.networkId = resolveNetworkId(responseInfo)
        removeLoader(loader.getIndex())

        // A null result means no matching wrapper, and the ad is then priced from the loader's
        // adjusted floor.
        val appliedWrapper = loader.claimAppliedAd(responseInfo, ad.networkId)
        if (appliedWrapper == null) {
            // Without a matched wrapper the price comes from the loader
            ad.cpm = loader.getAdjustedFloor()

            ad.revenuePrecision = 3

            // Network id 0 (no adapter class reported) keeps the request's unit id and response
            // id. A known network takes its unit id from the adapter credentials.
            val unknownNetwork = ad.networkId == 0
            if (unknownNetwork) {
                ad.unitId = request.unitId
                ad.creativeId = responseInfo.responseId
            } else {
                ad.unitId = getCredentialKey(responseInfo, ad.networkId)
            }

            // Existing extras are kept. New ones are labelled with the request's unit label for id
            // 0 and with "Lost" otherwise.
            if (ad.extras == null) {
                ad.extras = MediationAdFactory.createExtras(ad.networkId, if (unknownNetwork) request.getUnitLabel() else "Lost", "")
            }

            return null
        }

        // Copy the matched ad info into the loaded ad
        val appliedAd = appliedWrapper.getAd()
        ad.networkId = appliedAd.networkId
        // sourceName is copied only when the network id is 32.
        if (ad.networkId == 32) {
            ad.sourceName = appliedAd.sourceName
        }
        ad.cpm = appliedAd.cpm
        ad.revenuePrecision = appliedAd.revenuePrecision
        ad.unitId = appliedAd.unitId
        ad.creativeId = appliedAd.creativeId
        ad.extras = appliedAd.extras
        if (MediationAdFactory.isDetailedLogging()) {
            // Reports a loaded price below the floor from the adapter credentials
            responseInfo.loadedAdapterResponseInfo?.let { info ->
                info.credentials?.let { bundle ->
                    bundle.getString("label")?.toDoubleOrNull()?.let { bidFloor ->
                        if (ad.cpm < bidFloor) {
                            Log.e("", "Invalid Mediation logic. Ad loaded price ${ad.cpm} bellow the floor $bidFloor")
                        }
                    }
                }
            }
        }
        // AdapterAdListener keeps this as loadedWrapper for impression and revenue tracking.
        return appliedWrapper
    }

    fun bundleToJson(bundle: Bundle): String {
        val stringer = JSONStringer()
        stringer.`object`()
        // Each key becomes a JSON field holding its raw bundle value. For example, an int 1 under
        // "a" gives {"a":1}.
        for (key in bundle.keySet()) {
            stringer.key(key).value(bundle.get(key))
        }
        stringer.endObject()
        return stringer.toString()
    }

    fun applyNativeOptions(request: MediationMutableAdUnitRequest, config: MediationNativeAdConfiguration) {
        // The AdChoices placement is always copied. The start-muted flag is copied only when video
        // options are present.
        val nativeAdOptions: NativeAdOptions = config.nativeAdOptions
        request.asNativeRequest().adChoicesPlacement = nativeAdOptions.adChoicesPlacement
        val videoOptions: VideoOptions? = nativeAdOptions.videoOptions
        if (videoOptions != null) {
            request.asNativeRequest().isStartMuted = videoOptions.startMuted
        }
    }

    private fun logResponse(info: ResponseInfo, request: MediationAdUnitRequest) {
    }
}
