/*
 * Runs one mediation load for a MAX bridge adapter and settles its result back onto that adapter.
 * `checkLoadState` validates a MAX request and stores the parsed floor on the adapter. `startLoad`
 * then binds the adapter and starts a request, or replays a result that is already pending. The
 * load callbacks deliver the outcome, and `takeLoadedAd` later either hands the active ad to MAX
 * or settles the pending ad as a loss. Every mutable field is shared across threads under `lock`,
 * and calls out to the adapter or the ad are made only after the lock is released.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.CASBridgeMediationAdapter
import com.velvovik.adapters.applovin.AdapterUtils
import com.velvovik.adapters.applovin.AppLovinSettings
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.max

class MaxLoadCallbackBridge(private val netName: String) : MediationAdLoadCallback {

    /**
     * Guards every mutable field below. Each path unlocks before calling the adapter, the ad or
     * the cache, so those calls run outside the lock.
     */
    private val lock = ReentrantLock()
    private var bridge: CASBridgeMediationAdapter? = null
    private var loader: MediationAdLoader? = null

    private var pendingRequest: MediationAdUnitRequest? = null
    private var pendingAd: MediationAd? = null
    /**
     * Tracks repeated losses of a non-bid ad. The first loss keeps the ad in the cache; the next
     * one destroys it and resets this flag.
     */
    private var lossNotified = false
    /**
     * Sticky load error: once a load has failed, `checkLoadState` returns this error for every
     * later check.
     */
    private var lastError: MaxAdapterError? = null

    /**
     * Parses the floor with a comma fallback: "1,5" fails the first parse and becomes 1.5, while
     * "abc" yields null.
     */
    private fun parseFloor(text: String): Double? {
        return try {
            text.toDouble()
        } catch (t: Throwable) {
            try {
                text.replace(',', '.').toDouble()
            } catch (t: Throwable) {
                null
            }
        }
    }

    override fun getLogTag(): String {
        return bridge?.wrapper?.logTag ?: "Unbind"
    }

    /**
     * Clears the pending state and detaches the adapter under the lock, then reports the error
     * outside it.
     */
    override fun onAdFailedToLoad(request: MediationAdUnitRequest, error: AdError) {
        val maxError = AdapterUtils.toMaxAdapterError(error)
        lock.lock()
        lastError = maxError
        pendingRequest = null
        loader = null
        val notifyBridge = bridge
        bridge = null
        lock.unlock()

        notifyBridge?.onLoadError(maxError)
    }

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        lock.lock()
        loader = null
        // The ad is stored before the adapter check. If no adapter is bound, `pendingRequest`
        // stays set, so a later `startLoad` replays this ad through `onAdLoaded`.
        pendingAd = ad
        val bridge = bridge
        if (bridge == null) {
            lock.unlock()
            if (MediationAdFactory.isDetailedLogging())
                Log.println(Log.WARN, "CAS.AI", "$logTag: (D) Ad loaded but bridge is null")
            return
        }
        val floor = bridge.floor
        val wrapper = bridge.wrapper
        if (floor == null || wrapper == null) {
            lock.unlock()
            bridge.onLoadError(MaxAdapterError.INVALID_CONFIGURATION)
            this.bridge = null
            return
        }
        // Ads priced below the floor are rejected as no fill; for example, a cpm of 0.8 against a
        // floor of 1.0 returns `NO_FILL`.
        if (ad.cpm < floor) {
            lock.unlock()
            if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode)
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    "${wrapper.logTag}: (D) Skip load ad bellow floor: $floor"
                )
            bridge.onLoadError(MaxAdapterError.NO_FILL)
            this.bridge = null
            return
        }
        // A bid carries only a price. Its content is loaded through a new content request that
        // replaces `pendingRequest`, and that result comes back through this same callback.
        if (ad is MediationAdBid) {
            pendingAd = null
            if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${wrapper.logTag}: (D) Select loaded bid and try load ad content"
                )
            val adRequest = MediationAdFactory.instance.createContentRequest(ad, this, request)
            pendingRequest = adRequest
            // Released before calling loadContent(), so a callback on another thread is not blocked.
            lock.unlock()
            try {
                ad.loadContent(adRequest, .001, 5)
            } catch (t: Throwable) {
                // If starting the content load throws, the adapter is detached, the bid is
                // destroyed and an internal error is reported.
                lock.lock()
                val notifyBridge = this.bridge
                pendingRequest = null
                this.bridge = null
                lock.unlock()
                ad.destroy()
                // If onAdFailedToLoad already ran during loadContent(), the bridge is gone and the failure was already
                // reported.
                if (notifyBridge == null) return
                notifyBridge.wrapper?.let {
                    Log.println(
                        Log.ERROR,
                        "CAS.AI",
                        "${it.logTag}: Load ad content failed: ${Log.getStackTraceString(t)}"
                    )
                }
                notifyBridge.onLoadError(MaxAdapterError.INTERNAL_ERROR)
            }
            return
        }
        // A loaded ad becomes the adapter's active ad; while it is set, `checkLoadState` refuses
        // new loads.
        bridge.activeAd = ad
        pendingAd = null
        pendingRequest = null
        lock.unlock()

        if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${wrapper.logTag}: (D) Loaded ad content ${AdNetwork.getName(ad.networkId)}"
            )

        val cache = CoreAdapterCache.instance
        if (cache.isEnabled()) {
            AppLovinSettings.instance.applyStartupSettings()
        }

        // The adapter is notified last, after the lock is released and startup settings are
        // applied.
        wrapper.handleAdLoaded(request, ad)
    }

    override fun onLoaderCreated(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        this.loader = loader
    }

    /**
     * Returns null when a load may proceed. The checks run in order: an already applied ad, a
     * sticky error, a network mismatch, then an unparsable floor. The floor is stored on the
     * adapter passed in, not on the bound one.
     */
    fun checkLoadState(
        bridge: CASBridgeMediationAdapter, params: MaxAdapterResponseParameters
    ): MaxAdapterError? {
        lock.withLock {
            if (this.bridge?.activeAd != null) {
                if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode)
                    Log.println(
                        Log.DEBUG, "CAS.AI", "$logTag: (D) Skip load with ad already applied in bridge"
                    )
                return MaxAdapterError.INTERNAL_ERROR
            }
            val error = lastError
            if (error != null) return error

            val networkName = CoreAdapterCache.instance.getNetworkName(params)
            if (netName != networkName) {
                if (MediationAdFactory.isDetailedLogging())
                    Log.println(
                        Log.WARN,
                        "CAS.AI",
                        "$logTag: (D) Load skipped for different network: $networkName current $netName"
                    )
                return MaxAdapterError.NO_FILL
            }

            // The floor price is read from the third-party placement id text.
            bridge.floor = parseFloor(params.thirdPartyAdPlacementId)
            if (bridge.floor == null) {
                if (MediationAdFactory.isDetailedLogging())
                    Log.println(
                        Log.WARN, "CAS.AI", "$logTag: (D) Skip load with invalid floor"
                    )
                return MaxAdapterError.INVALID_CONFIGURATION
            }
        }

        return null
    }

    /**
     * Returns the adapter's active ad for MAX to show. Otherwise it settles any pending ad as a
     * loss and returns null.
     */
    fun takeLoadedAd(unitId: String, ad: MaxAd?): MediationAd? {
        lock.lock()
        val activeAd = bridge?.activeAd
        if (activeAd != null) {
            lock.unlock()
            if (MediationAdFactory.isDetailedLogging())
                Log.i(
                    "CAS.AI_C", "(DEBUG) Core adapter applied loaded ad to MAX for $unitId"
                )
            return activeAd
        }
        val loadedAd = pendingAd
        if (loadedAd == null) {
            lock.unlock()
            if (MediationAdFactory.isDetailedLogging())
                Log.d("CAS.AI_C", "(D) Core adapter have no loaded ad for $unitId")
            return null
        }
        // Detaching the adapter stops later load results for the lost ad from reaching it.
        bridge = null

        when (loadedAd) {
            is MediationAdBid -> {
                pendingAd = null
                lock.unlock()
                try {
                    // The loss price is MAX revenue times 1000, clamped at zero; for example,
                    // revenue 0.002 gives 2.0.
                    if (ad != null) loadedAd.notifyLoss(102,
                        max(ad.revenue * 1000.0, 0.0), AdapterUtils.getNetworkId(ad))
                    else loadedAd.notifyLoss(102, 0.0, 33)
                } catch (t: Throwable) {
                    Log.println(
                        Log.ERROR,
                        "CAS.AI",
                        "${getLogTag()}: Notice loss: ${Log.getStackTraceString(t)}"
                    )
                }
            }
            else -> {
                // A non-bid ad is kept in the cache on its first loss and destroyed on the second.
                if (lossNotified) {
                    pendingAd = null
                    lossNotified = false
                    lock.unlock()
                    try {
                        loadedAd.destroy()
                    } catch (t: Throwable) {
                        Log.w("CAS.AI_C", "Destroy ad failed", t)
                    }
                } else {
                    lossNotified = true
                    lock.unlock()
                    CoreAdapterCache.instance.keepLoadedAd(unitId, this, loadedAd)
                }
            }
        }

        if (MediationAdFactory.isDetailedLogging())
            Log.d("CAS.AI_C", "(D) Core adapter loss in MAX for $unitId")
        return null
    }

    /**
     * Binds the adapter. If a request is already pending, it replays any stored ad and otherwise
     * waits for that request's callbacks instead of starting another load.
     */
    fun startLoad(
        bridge: CASBridgeMediationAdapter,
        params: MaxAdapterResponseParameters,
        casFormat: AdFormat,
        maxFormat: MaxAdFormat
    ) {
        lock.lock()
        this.bridge = bridge
        var request = pendingRequest
        if (request != null) {
            val loadedAd = pendingAd
            lock.unlock()
            if (loadedAd != null) {
                onAdLoaded(request, loadedAd)
            }
            return
        }

        request = MediationAdFactory.createRequest(casFormat)
        pendingRequest = request
        lock.unlock()

        bridge.wrapper?.logLoadParameters(params)

        AppLovinSettings.instance.applyMediationSettings()

        request.setNetworkId(33)
        // `with_waterfall` defaults to 1; any other value restricts the request to bids only.
        val withWaterfall = params.customParameters.getInt("with_waterfall", 1)
        if (withWaterfall != 1) {
            request.setParameter("cas_mediation_bid_only", true)
        }
        // Banners receive a size from the MAX format and context, while native ads receive local
        // parameters.
        if (casFormat.isBanner) {
            CoreAdapterCache.instance.applyAdSize(request, params, maxFormat, bridge.getContext())
        } else if (casFormat == AdFormat.NATIVE) {
            CoreAdapterCache.instance.applyLocalParameters(request, params)
        }

        // Results arrive later on this object through `onLoaderCreated`, `onAdLoaded` or
        // `onAdFailedToLoad`.
        request.loadAd(this)
    }

}
