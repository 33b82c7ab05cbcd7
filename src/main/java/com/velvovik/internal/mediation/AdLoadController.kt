/*
 * Tracks one mediation network's ad load for an ad unit: it receives loader callbacks, keeps the
 * loaded ad, and reports each outcome to an AdUnitGroup held only through a weak reference. A
 * success or a failure goes through applyLoadError, which resets the state and sets
 * request.startTime to the earliest time of the next attempt. canPresent and isAdReady read that
 * state and time. takeAd and destroyAd release the ad, and both end with the error cleared.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.WeakRefHolder
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.LoadFailureError
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.services.AdErrorEvent
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

/**
 * The constructor's request is kept as the unit's own request, while the request passed into
 * callbacks is only part of their signature.
 */
internal open class AdLoadController(
    @JvmField val data: MediationInfoItem,
    @JvmField val request: MediationRequestBase
) : MediationAdLoadCallback {

    @JvmField
    var loader: MediationAdLoader? = null

    @JvmField
    var ad: MediationAd? = null

    /**
     * Weak, so a linked group is not kept alive by this controller; a cleared reference makes
     * callbacks log a warning and skip the response.
     */
    @JvmField
    val handlerHolder = WeakRefHolder<AdUnitGroup>(null)

    /**
     * -1 means no escalating penalty has started; otherwise seconds, grown by applyLoadError.
     */
    @JvmField
    var retryDelay = -1

    /**
     * Values of 10 and above count as busy; takeAd sets 11 for a single ad, and destroyAd and
     * applyLoadError set 2.
     */
    @JvmField
    var state: Int = 1

    @JvmField
    var error: AdError? = null

    /**
     * The loaded ad's network wins over the configured source type.
     */
    fun getNetworkId(): Int {
        return ad?.getNetworkId() ?: data.source.type
    }

    val price: Double
        get() = request.bidPrice

    fun getSourceName(): String? = ad?.getSourceName() ?: data.source.name

    val isBusy: Boolean
        get() = state >= 10

    fun canPresent(): Boolean = canPresent

    /**
     * True when the controller is busy, holds a single ad still in use, or waits out a penalty
     * whose startTime is in the future (for example startTime 5000 ms ahead logs a 5000 ms
     * penalty); false when idle with no pending penalty.
     */
    val canPresent: Boolean
        get() {
            if (state == 11) {
                val useOnPresent = ad as? MediationSingleAd
                // A held ad that is not a single ad, or is no longer in use, is destroyed, which
                // also moves the state to 2.
                if (useOnPresent == null || !useOnPresent.isInUse()) {
                    destroyAd()
                    return false
                }
                val currentAd = ad
                if (CAS.settings.getDebugMode()) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "${getLogTag()} > ${getSourceName(currentAd)}: Skipped as Single Ad in use"
                    )
                }
            } else if (!isBusy) {
                val startTime = request.startTime
                if (startTime != 0L) {
                    val wait = startTime - System.currentTimeMillis()
                    if (wait > 0) {
                        if (CAS.settings.getDebugMode()) Log.println(
                            Log.VERBOSE, "CAS.AI", getLogTag() + ": Skipped with penalty " + wait + " ms"
                        )
                        return true
                    }
                }
                return false
            }
            return true
        }

    /**
     * The penalty interval in seconds for each failed request.
     */
    open val floorPenaltySec: Int
        get() {
            return data.source.getSettings().getInt("floor_penalty_sec", 30)
        }

    override fun getLogTag(): String {
        return (handlerHolder.ref?.get()?.getLogTag() ?: "Unlinked") + " > " + data.fullLabel
    }

    /**
     * The loader is stored in any state; only in state 10 is the unit's request cancelled and
     * posted again to CASHandler after 10000 ms.
     */
    final override fun onLoaderCreated(request: MediationAdUnitRequest, loader: MediationAdLoader?) {
        this.loader = loader
        if (state == 10) {
            val adRequest = this.request
            adRequest.cancel()
            CASHandler.postDelayed(10000, adRequest)
        }
    }

    final override fun onAdFailedToLoad(request: MediationAdUnitRequest, error: AdError) {
        // Error code 8 keeps the current ad; any other code destroys it before the error is
        // applied.
        if (error.code != 8) destroyAd()
        applyLoadError(error, false)
        val handler = handlerHolder.ref?.get() ?: run {
            Log.println(Log.WARN, "CAS.AI", getLogTag() + ": Response Handler not set")
            return
        }
        handler.handleResponse(this, false)
    }

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        applyLoadError(null, false)
        // An ad that is this controller itself is not stored, leaving the field null.
        this.ad = if (ad === this) null else ad
        retryDelay = -1
        val handler = handlerHolder.ref?.get() ?: run {
            Log.println(Log.WARN, "CAS.AI", getLogTag() + ": Response Handler not set")
            return
        }
        handler.handleResponse(this, true)
    }

    /**
     * Returns `true` if the controller is not busy and holds an ad that has not expired.
     */
    /** Drops the network's adapter from this unit's request. */
    fun releaseAdapter() {
        request.adapter = null
    }

    /**
     * Requires the ad to report isExpired() as false, so a missing ad gives false.
     */
    open fun isAdReady(): Boolean {
        return !isBusy && ad?.isExpired() == false
    }

    open fun setPriority(priority: Int) {
        ad?.setPriority(priority)
    }

    fun setAdIdentifier(identifier: String) {
        ad?.setAdIdentifier(identifier)
    }

    fun setBidPrice(price: Double) {
        request.bidPrice = price
    }

    fun setResponseHandler(handler: AdUnitGroup?) {
        handlerHolder.ref = if (handler != null) WeakReference(handler) else null
    }

    /**
     * Returns the loaded ad to present.
     * A single ad stays held by the controller, any other ad is released from it.
     */
    open fun takeAd(): MediationAd? {
        val ad = this.ad
        if (CAS.settings.getDebugMode()) Log.println(
            Log.VERBOSE, "CAS.AI", getLogTag()
                    + " > " + getSourceName(ad) + ": Prepare Ad to present"
        )
        if (ad is MediationSingleAd) {
            state = 11
        } else {
            this.ad = null
            state = 2
        }
        error = null
        request.bidResponse = null
        return ad
    }

    open fun destroy() {
        destroyAd()
    }

    /**
     * Runs even without an ad: the state still becomes 2, the error is cleared and the request is
     * cancelled.
     */
    open fun destroyAd() {
        val ad = this.ad
        if (ad != null) {
            if (CAS.settings.getDebugMode()) {
                val type = if (ad is MediationAdBid) "Bid" else "Ad"
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${getLogTag()} > ${getSourceName(ad)}: Destroy $type"
                )
            }
            // The field is cleared before destroy() is called, so a throwing destroy still leaves
            // the ad dropped; the Throwable is only logged.
            this.ad = null
            try {
                ad.destroy()
            } catch (err: Throwable) {
                Log.println(
                    Log.ERROR, "CAS.AI", getLogTag()
                            + ": On Destroy" + ErrorFormatter.format(err, StringBuilder(": "))
                )
            }
        }
        state = 2
        error = null
        request.cancel()
    }

    private fun getSourceName(ad: MediationAd?): String? {
        // Network id 32 uses the ad's own source name; other ids are named through AdNetwork.
        return if (ad == null) "null" else if (ad.getNetworkId() == 32) ad.getSourceName()
        else AdNetwork.getName(ad.getNetworkId())
    }

    /**
     * Applies a load result: state 16 is left as is, others become 2; a null error clears the wait
     * and penalty, and an error sets request.startTime to now plus a delay chosen by code, where 0
     * means no wait.
     */
    fun applyLoadError(error: AdError?, loaderDestroyed: Boolean) {
        this.error = error
        if (state != 16) state = 2
        if (error == null) {
            request.startTime = 0
            retryDelay = -1
            return
        }
        var nextRequest: Long = 0
        when (error.code) {
            1 -> {
                // No retry penalty
            }
            2, 6 -> {
                nextRequest = System.currentTimeMillis() + 600000
            }
            8 -> {
                nextRequest = System.currentTimeMillis() +
                        if (ServiceLocator.settings.isDelayedRetry()) 600000 else 10000
            }
            9 -> {
                nextRequest = System.currentTimeMillis() + 10000
            }
            10 -> {
                val event = AdErrorEvent(
                    4, request.casId, error,
                    getNetworkId(), request.format, data
                )
                CASHandler.post(event)
                nextRequest = System.currentTimeMillis() + 600000
            }
            else -> {
                if (loaderDestroyed || error is LoadFailureError) {
                    nextRequest = System.currentTimeMillis() + 600000
                } else {
                    // Escalating penalty: with the default 30 s, the first failure sets 30 + 10 =
                    // 40 s, the next 40 + 13 = 53 s, capped at 500 s; a floorPenaltySec of 0 keeps
                    // retryDelay at 0 and sets no wait.
                    if (retryDelay == -1) retryDelay = floorPenaltySec
                    if (retryDelay != 0) {
                        retryDelay = retryDelay.plus(retryDelay / 3).coerceAtMost(500)
                        nextRequest = System.currentTimeMillis() + retryDelay * 1000L
                    }
                }
            }
        }
        request.startTime = nextRequest
    }
}
