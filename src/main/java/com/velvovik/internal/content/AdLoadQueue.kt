/*
 * Serializes ad loads so that only one request loads at a time while later ones wait in a
 * first-in, first-out queue. enqueueLoad either starts a request at once, running validateAndLoad
 * and then an event from mainAd, or appends it to pendingRequests. When a request finishes,
 * onRequestCompleted picks the next waiting request that still has a load callback and posts its
 * enqueueLoad to the main handler. failPending empties the queue in one step and reports the error
 * to each waiting request. currentRequest, pendingRequests and activeLoaders are shared state
 * guarded by lock.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.content.screen.RewardedAdUnit
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class AdLoadQueue {

    /**
     * Guards currentRequest, pendingRequests and activeLoaders; loads and failure callbacks run
     * outside it.
     */
    @JvmField
    val lock = Any()

    /**
     * The request that is loading now. Only one request loads at a time,
     * the others wait in [pendingRequests] until it is completed.
     */
    @JvmField
    var currentRequest: MediationRequestBase? = null

    /**
     * New requests go on the end and onRequestCompleted takes them from the front; enqueueLoad
     * checks contains, so a request waits here at most once.
     */
    @JvmField
    var pendingRequests = ArrayDeque<MediationRequestBase>()

    /**
     * Loaders of native-format requests that are loading or waiting; a stale completion removes
     * its loader, and the list is cleared or replaced when the queue empties or fails.
     */
    private var activeLoaders = ArrayList<MediationAdLoadCallback>()

    /**
     * e is null on success. If another request completes while the loading one still has a
     * callback, only that request's loader is dropped. Otherwise the queue resets when nothing is
     * waiting, or starts the next live request.
     */
    fun onRequestCompleted(completedRequest: MediationRequestBase, e: AdError?) {
        // An error of the loading request fails every pending request and clears it; any other
        // request's error ends as a stale completion below.
        if (e != null && completedRequest === currentRequest) {
            failPending(e)
            return
        }
        synchronized(lock) {
            val unwrapRequest = currentRequest
            if (unwrapRequest != null
                && completedRequest !== unwrapRequest && unwrapRequest.getLoadCallback() != null
            ) {
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.VERBOSE,
                        "CAS.AI",
                        "${completedRequest.logTag}: Load queue completed not active request"
                    )
                }
                // currentRequest stays loading; only this completion's loader is removed.
                completedRequest.getLoadCallback()?.let {
                    activeLoaders.remove(it)
                }
                return
            }

            if (pendingRequests.isEmpty()) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.VERBOSE, "CAS.AI", "${completedRequest.logTag}: Load queue done with empty")
                }
                currentRequest = null
                activeLoaders.clear()
                return
            }
            currentRequest = null

            // Take pending requests until one still has a load callback
            while (pendingRequests.isNotEmpty() && currentRequest?.getLoadCallback() == null) {
                // Example: pending [A without callback, B with callback] drops A, takes B and
                // stops. If no request has a callback, currentRequest ends as the last one taken,
                // and the else branch below clears it.
                currentRequest = pendingRequests.removeFirst()
            }

            val nextRequest = currentRequest
            // A callback that is not a ContentAdLoader counts like no callback and ends the queue.
            val loader = nextRequest?.getLoadCallback() as? ContentAdLoader
            if (nextRequest != null && loader != null) {
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.VERBOSE,
                        "CAS.AI",
                        "${loader.logTag}: Load queue continue, left ${pendingRequests.size}"
                    )
                }
                // Posted so the load starts after lock is released. currentRequest already equals
                // nextRequest, so enqueueLoad sees the request as the active one and loads it
                // instead of queuing it again.
                CASHandler.main.post {
                    enqueueLoad(loader, AdAdapterRegistry.getOrCreate(nextRequest.casId))
                }
            } else {
                if (CAS.settings.debugMode) {
                    Log.println(Log.VERBOSE, "CAS.AI", "${completedRequest.logTag}: Load queue done")
                }
                currentRequest = null
            }
        }
    }

    /**
     * The callback is attached before the busy check, so a queued request still carries its loader
     * when onRequestCompleted looks for it later.
     */
    fun enqueueLoad(loader: ContentAdLoader, mainAd: MainAdAdapter) {
        val request = loader.request
        val isNative = request.format == AdFormat.NATIVE
        request.setLoadCallback(loader)
        // busy is true only when a different request is loading. Passing the loading request
        // itself, as the posted continuation does, counts as not busy.
        val busy = synchronized(lock) {
            val activeRequest = currentRequest
            if (activeRequest == null) {
                currentRequest = request
                if (isNative) activeLoaders.add(loader)
                return@synchronized false
            }

            if (activeRequest !== request) {
                // A request that is already waiting is not added twice, but the call still counts
                // as busy, so the caller only logs.
                if (!pendingRequests.contains(request)) {
                    pendingRequests.add(request)

                    if (isNative) activeLoaders.add(loader)
                }
                return@synchronized true
            }
            return@synchronized false
        }

        if (busy) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${request.logTag}: Another ad is already in the process of loading. " +
                            "The next loading will continue after the current one is completed."
                )
            }
            return
        }

        // If validateAndLoad throws, the loader gets the throwable wrapped in LoadFailureError,
        // and the main-ad event is skipped.
        try {
            request.setLoadCallback(loader)
            request.validateAndLoad()
        } catch (e: Throwable) {
            loader.onAdFailedToLoad(request, LoadFailureError("Load ad content", e))
            return
        }

        // Rewarded units report REWARDED here, not the request's own format.
        val format = if (loader is RewardedAdUnit) AdFormat.REWARDED else request.format
        val job = mainAd.createEvent(0)
        if (job != null) {
            job.format = format
            job.loadMode = loader.loadMode
            job.run()
        }
    }

    /**
     * The queue is swapped for empty collections under lock, and onFailed runs after the lock is
     * released. The request that was loading is dropped but gets no error here.
     */
    fun failPending(e: AdError) {
        val toReport = synchronized(lock) {
            val list = pendingRequests
            pendingRequests = ArrayDeque()
            activeLoaders = ArrayList()
            currentRequest = null
            list
        }
        for (request in toReport) {
            request.onFailed(e)
        }
    }

}
