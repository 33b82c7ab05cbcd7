/*
 * Runs one ad load cycle for a CAS ID and format. loadAd picks a mediation source, records format
 * preferences, and enqueues the loader on the adapter's per-format AdLoadQueue. Results come back
 * through the MediationAdLoadCallback methods: onAdLoaded either chains a bid into a content load,
 * or marks the cycle loaded and posts a LoadedCallbackTask after loadDelay. onAdFailedToLoad posts
 * a fail event, then either switches to another source, posts an error event and reloads, or
 * schedules a retry and dispatches onAdFailed. The loading and loaded flags reject overlapping
 * loads until onLoadCompleted clears them, and loadTask holds the single pending delayed job on
 * CASHandler.main.
 */
package com.velvovik.internal.content

import android.content.Context
import android.util.Log
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.main.SourceQueue
import com.velvovik.internal.main.AdapterSettings
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.mediation.InvalidMediationAdapter
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.services.AdErrorEvent
import com.velvovik.internal.services.AdPrefsWriter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.ErrorFormatter
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Subclasses supply onAdFailed and onContentLoaded and may override the load delay, source
 * selection and error reporting; context is held only until the first loadAd attaches it to
 * ServiceLocator.
 */
internal abstract class ContentAdLoader(
    @JvmField var context: Context?,
    @JvmField val request: MediationRequestBase
) : MediationAdLoadCallback {

    /**
     * True from the start of loadAd until a callback reports success or failure.
     */
    @JvmField
    var loading = false
    /**
     * Set on success; while true, loadAd and scheduleReload do nothing until onLoadCompleted
     * clears it.
     */
    @JvmField
    var loaded = false
    /**
     * Sent with the fail event; reloads after a source-level error use mode 3.
     */
    @JvmField
    var loadMode = 0
    @JvmField
    var adLoader: MediationAdLoader? = null
    /**
     * At most one delayed job is kept; every new schedule cancels the previous one first.
     */
    @JvmField
    var loadTask: CASJob? = null
    /**
     * Multiplies the retry delay for linear backoff; error codes 1 and 7 reset it to 0.
     */
    @JvmField
    var reloadCount = 0
    /**
     * Stays true until selectLoader finds the main adapter initialized; while true, loadAd
     * re-attaches context and re-selects the source.
     */
    @JvmField
    var waitingForInit = true
    /**
     * Automatic retries apply only to banner formats, and not when the settings mode is 5.
     */
    @JvmField
    var autoReloadEnabled = request.format.isBanner && CAS.settings.mode != 5

    override fun getLogTag() = request.format.label
    /**
     * startLoad treats values above 60000 ms as a deferral rather than a callback delay.
     */
    open val loadDelay: Int
        get() = ServiceLocator.loadDelay

    @JvmField
    var loadedContent: MediationAd? = null

    /** Ends the load cycle, so the next load may start. */
    fun onLoadCompleted() {
        loaded = false
        loading = false
    }

    abstract fun onAdFailed(error: AdError)
    abstract fun onContentLoaded(ad: MediationAd)

    /**
     * Failure handling runs in this order: clean up the loader, post the fail event, then either
     * switch source, reload after an error event, or retry and report.
     */
    final override fun onAdFailedToLoad(request: MediationAdUnitRequest, error: AdError) {
        Log.println(Log.WARN, TAG, "$logTag: Failed: $error")
        loading = false
        // For error code 8 the existing adLoader is kept rather than destroyed.
        if (error.code != ERROR_FULLSCREEN_AD_SHOWN) {
            try {
                (adLoader as? MediationAd)?.destroy()
            } catch (e: Throwable) {
                Log.println(Log.ERROR, TAG, "$logTag: On Destroy ad${ErrorFormatter.format(e, StringBuilder(": "))}")
            }
            adLoader = null
        }

        loadTask?.cancel()
        loadTask = null

        // The parameter named request shadows the field, so the field is saved as failureRequest.
        // Later checks on request use the callback's request, which for bid content is a separate
        // content request.
        val failureRequest = this.request
        val adapter = AdAdapterRegistry.getOrCreate(request.casId)
        val sourceQueue = adapter.sourceQueue

        // Fire basic load fail event
        val failJob = adapter.createEvent(1)
        if (failJob != null) {
            failJob.format = failureRequest.format
            failJob.writer.run {
                name("error_code")
                value(error.code)
                name("latency")
                value(failureRequest.elapsedTime)
            }
            failJob.loadMode = loadMode
            CASHandler.main.postJob(0, failJob)
        }

        var errorCode = 0
        when (error.code) {
            // Codes 1 and 7 restart the backoff, then fall through to the common retry and report
            // path.
            1, 7 -> reloadCount = 0
            // With a known source, the source state is cleared and handleAdapterError reloads on
            // the main loop. The early return skips retry and failure reporting; without a source
            // the common path runs.
            2, 6 -> {
                val currentSource = (request as? MediationRequestBase)?.source
                if (currentSource != null) {
                    failureRequest.source = null
                    failureRequest.adapter = null
                    failureRequest.bidResponse = null
                    val format = failureRequest.format
                    CASHandler.main.post {
                        handleAdapterError(currentSource, sourceQueue, format, adapter, error, this)
                    }
                    return
                }
            }
            // Codes 8 and 9 skip error classification.
            ERROR_FULLSCREEN_AD_SHOWN, 9 -> {
            }
            // Code 10 is classified as 4 only for units whose label contains "Core".
            10 -> if (request.getUnitLabel().contains("Core")) errorCode = 4
            else -> {
                // Any other failure becomes 8 when a bid response exists, else 16 for a
                // LoadFailureError; otherwise it stays unclassified.
                if (request.bidResponse != null) errorCode = 8
                else if (error is LoadFailureError) errorCode = 16
            }
        }
        // A classified error with a source posts an AdErrorEvent and reloads at once in mode 3
        // with source selection redone, without reporting failure.
        if (errorCode != 0) {
            val currentSource = (request as? MediationRequestBase)?.source
            if (currentSource != null) {
                val errorEvent = AdErrorEvent(
                    errorCode,
                    request.casId,
                    error,
                    currentSource.source.id,
                    failureRequest.format,
                    currentSource
                )
                CASHandler.main.postJob(0, errorEvent)
                failureRequest.source = null
                failureRequest.adapter = null
                failureRequest.bidResponse = null
                loadMode = 3
                postLoad()
                return
            }
        }

        // The retry depends on auto reload, but reporting and onAdFailed dispatch always run.
        if (autoReloadEnabled) scheduleRetry()
        reportError(error)
        postFailure(error)
    }

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        loadTask?.cancel()

        // A bid is not the final ad: the callback's request copies this loader's state, and the
        // content load uses this loader as callback, so its result re-enters onAdLoaded or
        // onAdFailedToLoad.
        if (ad is MediationAdBid) {
            if (CAS.settings.debugMode) {
                val sourceName = if (ad.networkId == 32) ad.sourceName else AdNetwork.getName(ad.networkId)
                Log.println(
                    Log.VERBOSE,
                    TAG,
                    "$logTag > $sourceName: Loaded bid, init load ad content"
                )
            }
            (request as MediationRequestBase).copyStateFrom(this.request)
            val contentRequest = MediationAdFactory.instance.createContentRequest(ad, this, request)
            try {
                ad.loadContent(contentRequest, 0.0, 33)
            } catch (e: Throwable) {
                // A throw while starting the content load is routed through the normal failure
                // path as a LoadFailureError.
                onAdFailedToLoad(contentRequest, LoadFailureError("Load ad content", e))
            }
            return
        }
        // Final content: the cycle is marked loaded and the delivery is deferred by loadDelay
        // through loadTask, so a later cancel can still stop it.
        adLoader = null
        loaded = true
        loading = false
        reportError(null)
        val delay = loadDelay
        if (delay > 0 && CAS.settings.debugMode) Log.println(
            Log.DEBUG,
            TAG,
            "$logTag: Wait of loaded callback after $delay ms"
        )
        loadTask = CASHandler.main.postJob(delay, LoadedCallbackTask(WeakReference(this), ad))
    }

    final override fun onLoaderCreated(request: MediationAdUnitRequest, adLoader: MediationAdLoader?) {
        this.adLoader = adLoader
    }

    /**
     * Ignored once loaded, so a pending retry cannot restart a finished cycle.
     */
    fun scheduleReload(delay: Int) {
        // If the task has been successfully completed then halt reload
        if (loaded) return
        if (CAS.settings.debugMode) Log.println(
            Log.DEBUG,
            TAG,
            "$logTag: Wait of automatic load ad after $delay ms"
        )
        loadTask?.cancel()
        loadTask = CASHandler.main.postJob(delay, ReloadTask(WeakReference(this)))
    }

    /**
     * Example: with reload_delay_sec 6, the third consecutive failure sets reloadCount to 3 and
     * waits 18000 ms. Counts up to 51 are allowed before retries stop until a reset.
     */
    fun scheduleRetry() {
        var count = reloadCount
        if (count <= 50 && !loaded) {
            count++
            reloadCount = count
            val adapter = AdAdapterRegistry.findAdapter(request.casId)
            var delaySec = 6
            if (adapter != null) {
                val config = adapter.config
                if (config != null) {
                    delaySec = config.getInt("reload_delay_sec", 6)
                }
            }
            scheduleReload(delaySec * 1000 * reloadCount)
        }
    }

    /**
     * Deferred to the next main loop turn, so the current callback finishes before a new load
     * begins.
     */
    fun postLoad() {
        // Call on next Main loop
        CASHandler.main.post { loadAd(request.format) }
    }

    /**
     * Posted rather than called directly, so onAdFailed runs after the failure handling has
     * returned.
     */
    fun postFailure(error: AdError) {
        CASHandler.main.post { dispatchFailed(this, error) }
    }

    /**
     * A null error records a successful load.
     */
    open fun reportError(error: AdError?) {
        request.recordLoadFailure(error)
    }

    /**
     * Each load starts from a clean state: no overlap, a non-empty CAS ID and an available context
     * are checked before loading is set.
     */
    open fun loadAd(format: AdFormat) {
        if (loading || loaded) {
            if (CAS.settings.debugMode)
                Log.println(Log.DEBUG, TAG, "$logTag: Loading Ad in progress, please wait for the load response")
            return
        }
        // This failure returns before loading is set, so loadAd can be called again right away.
        if (request.casId.isEmpty()) {
            onAdFailedToLoad(
                request, AdError(
                    10,
                    "The CAS ID cannot be empty. You can use `BuildConfig.APPLICATION_ID` to set CAS ID for your application or `CAS.TEST_ID` to test integration."
                )
            )
            return
        }
        loadTask?.cancel()
        loadTask = null
        loading = true
        request.format = format
        // The first load attaches the stored context and drops the reference. Without one, loading
        // fails unless an application context is already known.
        if (waitingForInit) {
            val context = context
            if (context != null) {
                ServiceLocator.attach(context)
                this.context = null
            } else if (ServiceLocator.contextService.application == null) {
                onAdFailedToLoad(request, AdError(0, "Application context not found"))
                return
            }
        }
        val mainAdapter = AdAdapterRegistry.getOrCreate(request.casId)

        if (waitingForInit || request.source == null) {
            val settings = ServiceLocator.preferences
            // Bits combine size and position. Example: an inline banner at position 3 gives 48 | 0
            // = 48; an adaptive banner at position 1 gives 8 | 2 = 10.
            var bannerFormat = 0
            if (format.isBanner && request is MediationBannerAdRequest) {
                val size = request.getAdSize()
                val position = request.position
                if (size.isAdaptive) bannerFormat = 8
                else if (size.isInline) bannerFormat = if (position == 3) 48 else 32
                val value = when (position) {
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    else -> 0
                }
                bannerFormat = bannerFormat or value
                AdPrefsWriter.writeBannerSettings(settings!!, bannerFormat, request.casId)
            } else {
                AdPrefsWriter.writeFormat(settings!!, format.index, request.casId)
            }

            selectLoader(mainAdapter)
        }
        // All ad-view formats (banners and native) share queue slot 0, as their completion does.
        // Other formats use their own index, and the queue
        // is created on first use.
        var queue = mainAdapter.loadQueues[if (format.isAdView) 0 else format.index]
        if (queue == null) {
            queue = AdLoadQueue()
            mainAdapter.loadQueues[if (format.isAdView) 0 else format.index] = queue
        }
        queue.enqueueLoad(this, mainAdapter)
    }

    /**
     * Mode is stored for the fail event. Example: a delay of 150000 ms defers by 90000 ms with
     * auto reload; otherwise it logs 1 minute by integer division and fails with code 11.
     */
    open fun startLoad(context: Context?, mode: Int) {
        val delay = loadDelay
        loadMode = mode

        if (delay > 60_000) {
            if (autoReloadEnabled) scheduleReload(delay - 60_000)
            else {
                if (CAS.settings.debugMode) {
                    val delayMinutes = (delay - 60_000) / 60_000
                    Log.println(Log.DEBUG, TAG, "$logTag: Load ad will be available in $delayMinutes minutes")
                }
                postFailure(AdError(11))
            }
            return
        }
        // A null context keeps any context stored earlier, for loadAd to attach.
        if (context != null) {
            this.context = context
        }
        if (CAS.settings.debugMode) Log.println(
            Log.DEBUG, TAG, "$logTag: Load ad instance [Mode $mode]"
        )
        postLoad()
    }

    open fun selectLoader(mainAdapter: MainAdAdapter) {
        request.unitId = ""

        // Before initialization, the placeholder source with the main adapter lets the load
        // proceed; the next loadAd selects again because waitingForInit stays true.
        waitingForInit = !mainAdapter.isInitialized
        if (waitingForInit) {
            if (CAS.settings.debugMode) Log.println(
                Log.DEBUG,
                TAG,
                "$logTag: Ads has not been initialized yet"
            )
            // Use generic source as placeholder
            request.source = AdAdapterRegistry.placeholderSource
            request.adapter = mainAdapter
            return
        }

        request.source = null
        request.adapter = null

        // Loops only when the chosen core source has no usable adapter; that source is released
        // from the queue and selection repeats.
        do {
            val sourceQueue = mainAdapter.sourceQueue
            val format = request.format
            // Take the first queued source of the format, building the queue of Core sources on first use
            val loaderSource: MediationInfoItem? = synchronized(sourceQueue.lock) {
                // The per-format queue is built once: weights are indexed like settings.items, and
                // only entries with a positive weight and a "Core" label are kept. Example:
                // weights [0.5, 0, 1.2] with labels Core, Core, Other keep only item 0. With no
                // weights an empty list is stored, so later calls find no source.
                val queued = sourceQueue.formatSources[format.index]
                if (queued != null) {
                    queued.firstOrNull()
                } else {
                    val coreSources = ArrayList<MediationInfoItem>()
                    sourceQueue.formatSources[format.index] = coreSources
                    val weights = sourceQueue.settings.formatPrices[format.index]
                    if (weights != null && weights.isNotEmpty()) {
                        weights.forEachIndexed { index, weight ->
                            if (weight > 0f) {
                                val source = sourceQueue.settings.items.getOrNull(index)
                                if (source != null && source.label.contains("Core")) {
                                    coreSources.add(source)
                                }
                            }
                        }
                        coreSources.firstOrNull()
                    } else {
                        null
                    }
                }
            }
            // Falls back first to a direct source from the subclass, then to the placeholder with
            // the main adapter.
            if (loaderSource == null) {
                // If not get loader by priority then try to use direct id
                val directSource = selectDirectLoader(mainAdapter.sourceQueue.settings)
                if (directSource != null) {
                    request.source = directSource
                    request.adapter = directSource.source.getAdapter(true)
                    if (CAS.settings.debugMode)
                        Log.println(
                            Log.VERBOSE,
                            TAG,
                            "$logTag: Select direct ${directSource.source.name} loader"
                        )
                    return
                }
                // Default placeholder source
                request.source = AdAdapterRegistry.placeholderSource
                request.adapter = mainAdapter
                return
            }
            val adapter = loaderSource.source.getAdapter(true)
            if (adapter === InvalidMediationAdapter) {
                Log.println(
                    Log.WARN, TAG, "$logTag: Ads configuration requires integration " +
                            "of ${loaderSource.source.name} adapter version ${loaderSource.source.adapterVersion}. " +
                            "Please contact your account manager for support."
                )
                sourceQueue.releaseSource(request.format, loaderSource)
            } else {
                if (CAS.settings.debugMode)
                    Log.println(Log.DEBUG, TAG, "$logTag: Select core ${loaderSource.source.name} loader")
                // Records the active CAS ID and asks the adapter config to start initialization
                // for it if a request is returned.
                AdAdapterRegistry.currentCasId = request.casId
                request.source = loaderSource
                request.adapter = adapter
                adapter.config.requestInit(request.casId, null)?.initAdapterIfNeeded()
                return
            }
        } while (true)
    }

    /**
     * The base class has no direct source; subclasses may supply one.
     */
    open fun selectDirectLoader(config: AdapterSettings): MediationInfoItem? = null

    companion object {
        private const val TAG = "CAS.AI"
        private const val ERROR_FULLSCREEN_AD_SHOWN = 8

        /**
         * Core sources are released from the format queue; for others, this format's controller
         * penalizes that source's units in both waterfall and bidding, except for source id 32.
         * The loader then reloads in mode 3.
         */
        private fun handleAdapterError(
            source: MediationInfoItem,
            sourceQueue: SourceQueue,
            format: AdFormat,
            adapter: MainAdAdapter,
            error: AdError,
            loader: ContentAdLoader
        ) {
            if (source.label.contains("Core")) sourceQueue.releaseSource(format, source)
            else {
                val controller = adapter.loaderControllers[format.index]
                if (controller != null) {
                    val sourceId = source.source.id
                    if (sourceId != 32) {
                        controller.penalizeUnits(controller.waterfall, sourceId, error)
                        controller.penalizeUnits(controller.bidding, sourceId, error)
                    }
                }
            }

            loader.loadMode = 3
            loader.loadAd(format)
        }

        /**
         * Exceptions from a subclass's onAdFailed are logged here rather than propagated into the
         * main handler.
         */
        private fun dispatchFailed(loader: ContentAdLoader, error: AdError) {
            try {
                loader.onAdFailed(error)
            } catch (e: Throwable) {
                Log.println(Log.ERROR, TAG, "${loader.logTag}: On Ad Failed${ErrorFormatter.format(e, StringBuilder(": "))}")
            }
        }
    }
}
