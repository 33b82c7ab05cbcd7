/*
 * Connects one Google mediation load to a CAS mediation request. loadAd checks the floor sent in
 * the server parameters, then either starts a CAS request or reuses the one in flight. The CAS
 * callbacks onAdLoaded and onAdFailedToLoad then answer the stored Google callback. A bid at or
 * above the floor starts a content load whose result comes back through onAdLoaded. A non-bid ad
 * is wrapped and delivered on CASHandler. claimAppliedAd hands out the delivered wrapper, or
 * releases an ad that was loaded but never delivered. Most state is guarded by stateLock, which is
 * released before Google callbacks are invoked.
 */
package com.velvovik.adapters.google.core

import android.util.Log
import android.view.View
import com.velvovik.adapters.google.wrapper.BridgeNativeAdMapper
import com.velvovik.adapters.google.wrapper.GoogleAdBridge as MediationAdWrapper
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import java.io.Serializable
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject
import com.google.android.gms.ads.mediation.MediationAdLoadCallback as GoogleLoadCallback
import kotlin.math.max

/**
 * Bridges a CAS mediation ad load into a Google mediation load callback.
 */
internal class GoogleAdBridge(
    private val index: Int,
    private val format: AdFormat,
    private var size: AdSize?
): MediationAdLoadCallback, Serializable {

    /**
     * Locked and unlocked by hand on every path, so any new early return must unlock before
     * leaving.
     */
    private val stateLock = ReentrantLock()

    /**
     * Google callback waiting for an answer; it is cleared when answered, and a later loadAd
     * overwrites it.
     */
    private var loadCallback: GoogleLoadCallback<Any, MediationAdCallback>? = null

    /**
     * CAS request in flight. While it is set, loadAd reuses it instead of creating another, and
     * for a bid it is replaced by the content request.
     */
    private var pendingRequest: MediationAdUnitRequest? = null
    /**
     * Ad loaded by CAS but not yet wrapped and delivered; claimAppliedAd takes it out and releases
     * it.
     */
    private var loadedAd: MediationAd? = null
    /**
     * Nothing in this class clears it, so after one CAS failure every later loadAd fails at once
     * with this error.
     */
    private var loadError: AdError? = null
    /**
     * Wrapper already delivered to Google; while set, loadAd refuses to load and claimAppliedAd
     * returns it.
     */
    private var appliedAd: MediationAdWrapper? = null

    /**
     * Floor parsed by the latest loadAd that passed the earlier checks; onAdLoaded compares the
     * ad's cpm against it.
     */
    private var floor: Double? = null

    /**
     * Loader reported by CAS; it is cleared when the load ends either way.
     */
    private var adLoader: MediationAdLoader? = null

    override fun getLogTag(): String = format.label + " > Bridge"

    fun getIndex(): Int = index

    /**
     * For example, a floor of 1.2 gives 0.7, a floor of 0.3 is raised to the minimum 0.01, and no
     * floor yet gives 0.0.
     */
    fun getAdjustedFloor(): Double {
        return (floor ?: return 0.0).let { floor ->
            max(floor - 0.5, 0.01)
        }
    }

    /**
     * Returns the applied wrapper if there is one. Otherwise an ad that is loaded but not applied
     * is detached and released: a bid gets notifyLoss with reason 102, and any other ad is
     * destroyed. Both the release path and the no-fill path return null.
     */
    fun claimAppliedAd(info: ResponseInfo?, winnerNetworkId: Int): MediationAdWrapper? {
        stateLock.lock()
        appliedAd?.let {
            stateLock.unlock()
            if (MediationAdFactory.isDetailedLogging()) {
                Log.i("CAS.AI_C", "(D) Core adapter applied ad to GAD")
            }
            return it
        }

        val mediationAd = loadedAd
        if (mediationAd == null) {
            stateLock.unlock()
            if (MediationAdFactory.isDetailedLogging()) {
                Log.d("CAS.AI_C", "(D) Core adapter no fill")
            }
            return null
        }

        // Both fields are cleared under the lock, so a second caller sees no ad and cannot release
        // the same one twice.
        appliedAd = null
        loadedAd = null
        stateLock.unlock()

        if (mediationAd is MediationAdBid) {
            try {
                // Without response info, loss is reported with a zero price and network id 33
                // instead of the floor and the winner's network id.
                if (info != null) {
                    mediationAd.notifyLoss(102, floor ?: 0.0, winnerNetworkId)
                } else {
                    mediationAd.notifyLoss(102, 0.0, 33)
                }
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: Notice loss: " + Log.getStackTraceString(e))
            }
        } else {
            try {
                mediationAd.destroy()
            } catch (e: Throwable) {
                Log.w("CAS.AI_C", "Destroy ad failed", e)
            }
        }

        if (MediationAdFactory.isDetailedLogging()) {
            Log.d("CAS.AI_C", "(D) Core adapter loss in GAD")
        }

        return null
    }

    /**
     * Checks run in this order: an applied ad, then a stored error, then an invalid floor. Each of
     * them fails the callback without starting a request.
     */
    fun loadAd(
        adConfiguration: MediationAdConfiguration,
        callback: GoogleLoadCallback<Any, MediationAdCallback>
    ) {
        stateLock.lock()

        appliedAd?.let {
            stateLock.unlock()

            if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: (D) Skip load with ad already applied in bridge")
            }
            callback.onFailure(AdRequestManager.getInternalError())
            return
        }

        loadError?.let {
            stateLock.unlock()

            if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: (D) Skip load with error")
            }
            callback.onFailure(it)
            return
        }

        // The "label" server parameter carries the floor as text.
        val floorLabel = adConfiguration.serverParameters.getString("label")
        val floor = parseFloor(floorLabel)
        if (floor == null) {
            stateLock.unlock()

            if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: (D) Skip load with invalid floor: $floorLabel")
            }
            callback.onFailure(AdError(
                10,
                "Invalid floor: $floorLabel",
                "com.velvovik")
            )
            return
        }
        // Stored before the request starts so that onAdLoaded can compare the cpm against it.
        this.floor = floor

        loadCallback = callback
        val pending = pendingRequest
        // No request in flight, so a new one is created, configured and started outside the lock.
        if (pending == null) {
            val request = try {
                MediationAdFactory.createRequest(format)
            } catch (e: Throwable) {
                stateLock.unlock()

                loadCallback?.onFailure(AdRequestManager.getInternalError())
                return
            }
            pendingRequest = request
            stateLock.unlock()

            if (MediationAdFactory.isDetailedLogging()) {
                val parameters = adConfiguration.serverParameters
                Log.v("CAS.AI_C", "(D) Load interstitial: " + AdRequestManager.bundleToJson(parameters))
            }

            try {
                val parameterString = adConfiguration.serverParameters.getString("parameter")
                if (parameterString != null) {
                    val jsonObject = JSONObject(parameterString)
                    // A missing "with_waterfall" counts as 1, so only an explicit other value
                    // makes the request bid-only. Malformed JSON is logged and the load goes on.
                    val withWaterfall = jsonObject.optInt("with_waterfall", 1) == 1
                    if (!withWaterfall) {
                        request.setParameter("cas_mediation_bid_only", true)
                    }
                }
            } catch (e: Throwable) {
                Log.e("CAS.AI_C", "Parse parameters failed", e)
            }

            // The size is applied only when the bridge was built with one.
            size?.let {
                request.asBannerRequest().setAdSize(it)
            }
            if (adConfiguration is MediationNativeAdConfiguration) {
                AdRequestManager.applyNativeOptions(request, adConfiguration)
            }
            request.setNetworkId(33)

            // This bridge is the listener, so the result arrives in onAdLoaded or
            // onAdFailedToLoad.
            request.loadAd(this)

        } else {
            // Reuse path: an ad that is already loaded but not applied is replayed through
            // onAdLoaded with the new callback. Otherwise the new callback waits for the request
            // in flight.
            val prevLoaded = loadedAd
            stateLock.unlock()
            if (prevLoaded != null) {
                onAdLoaded(pending, prevLoaded)
            }
        }
    }

    /**
     * "1.5" gives 1.5, "1,5" fails the first parse and gives 1.5 on the retry with a dot, and a
     * null or non-numeric label gives null.
     */
    private fun parseFloor(floorLabel: String?): Double? {
        try {
            return floorLabel?.toDouble()
        } catch (ignored: Throwable) {
            try {
                return floorLabel?.replace(',', '.')?.toDouble()
            } catch (ignored: Throwable) {
                return null
            }
        }
    }

    /**
     * Runs on CASHandler. For a banner it creates the view, forces it visible and attaches it to
     * the wrapper; a native ad is passed on through BridgeNativeAdMapper; any other format passes
     * the wrapper itself. The MediationAdCallback that Google returns is stored on the wrapper.
     */
    private fun deliverAd(
        request: MediationAdUnitRequest,
        ad: MediationAdWrapper,
        pendingCallback: GoogleLoadCallback<Any, MediationAdCallback>
    ) {
        if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: (D) Loaded ad content ${AdNetwork.getName(ad.getAd().networkId)}")
        }

        try {
            val callback = if (request.format.isBanner()) {
                val view = (ad.getAd() as MediationBannerAd).createView(request as MediationBannerAdRequest, ad)
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                }
                ad.setView(view)
                pendingCallback.onSuccess(ad)
            } else {
                if (request.format == AdFormat.NATIVE) {
                    pendingCallback.onSuccess(BridgeNativeAdMapper(request.getContext(), ad))
                } else {
                    pendingCallback.onSuccess(ad)
                }
            }
            // A null callback throws here. The catch below then reports failure, releases the ad
            // from the bridge and destroys it.
            ad.setCallback(callback!!)

        } catch (e: Throwable) {
            val mediationAd: MediationAd? = ad.getAd()
            val sourceName = when {
                mediationAd == null -> "null"
                // For network id 32 the ad's own sourceName is logged instead of the network name.
                mediationAd.networkId == 32 -> mediationAd.sourceName
                else -> AdNetwork.getName(mediationAd.networkId)
            }
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "$logTag > $sourceName: Create ad wrapper failed: " + Log.getStackTraceString(e)
            )

            // Clearing appliedAd lets later loadAd calls proceed, and claimAppliedAd stops
            // returning a wrapper that was never delivered.
            stateLock.lock()
            appliedAd = null
            stateLock.unlock()
            pendingCallback.onFailure(AdRequestManager.getInternalError())
            ad.getAd().destroy()
        }
    }

    /**
     * Converts the CAS error into a Google AdError under the "com.velvovik" domain, stores it, and
     * drops the request and loader before failing the waiting callback.
     */
    override fun onAdFailedToLoad(request: MediationAdUnitRequest, error: com.cleversolutions.ads.AdError) {
        val googleError = AdError(error.code, error.message, "com.velvovik")
        stateLock.lock()
        loadError = googleError
        pendingRequest = null
        adLoader = null
        val pendingCallback = loadCallback
        loadCallback = null
        stateLock.unlock()
        pendingCallback?.onFailure(googleError)
    }

    override fun onLoaderCreated(request: MediationAdUnitRequest, adLoader: MediationAdLoader?) {
        // Written without taking stateLock.
        this.adLoader = adLoader
    }

    /**
     * With no waiting callback, the ad stays in loadedAd for a later loadAd replay or for
     * claimAppliedAd. With no floor, the callback fails.
     */
    override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        stateLock.lock()
        adLoader = null
        loadedAd = ad

        val pendingCallback = loadCallback
        if (pendingCallback == null) {
            stateLock.unlock()

            if (MediationAdFactory.isDetailedLogging()) {
                Log.println(Log.WARN, "CAS.AI", "$logTag: (D) Ad loaded but load callback is null")
            }
            return
        }

        val floor = floor
        if (floor == null) {
            loadCallback = null

            stateLock.unlock()
            pendingCallback.onFailure(AdRequestManager.getInternalError())
            return
        }

        // For example, a cpm of 0.8 against a floor of 1.0 fails the callback; the ad stays in
        // loadedAd to be released later by claimAppliedAd.
        if (ad.cpm < floor) {
            loadCallback = null
            stateLock.unlock()

            if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: (D) Skip load ad bellow floor: $floor")
            }

            pendingCallback.onFailure(AdRequestManager.getInternalError())
            return
        }

        // A bid is not delivered directly. Its content request uses this bridge as the listener,
        // so the content comes back through onAdLoaded while loadCallback keeps waiting.
        if (ad is MediationAdBid) {
            loadedAd = null
            if (MediationAdFactory.isDetailedLogging() && CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: (D) Select loaded bid and try load ad content")
            }

            val updatedRequest = MediationAdFactory.instance.createContentRequest(ad, this, request)
            pendingRequest = updatedRequest

            stateLock.unlock()

            try {
                ad.loadContent(updatedRequest,  0.001, 0)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: Load ad content failed: " + Log.getStackTraceString(e))

                // The callback waiting now is failed, unless a failure reported during the content
                // load already answered it.
                stateLock.lock()
                val failedCallback = loadCallback
                pendingRequest = null
                loadCallback = null
                stateLock.unlock()
                failedCallback?.onFailure(AdRequestManager.getInternalError())
                ad.destroy()
            }
        } else {
            // The wrapper listens to the ad and is recorded as applied before delivery. A loadAd
            // that arrives meanwhile is refused.
            val adWrapper = MediationAdWrapper(format, ad)
            ad.setListener(adWrapper)
            appliedAd = adWrapper

            loadCallback = null
            loadedAd = null
            pendingRequest = null

            stateLock.unlock()

            // Delivery is posted to CASHandler after the lock is released.
            CASHandler.post {
                deliverAd(request, adWrapper, pendingCallback)
            }
        }
    }
}
