/*
 * Runs one ad request for one network adapter, either as a signal collection or as a full ad load.
 * A load starts with loadAd, which resolves the adapter and fills the unit id from the request
 * parameters, then asks the adapter config to initialize with this request as its callback.
 * onInitialized then routes the request to signal collection or to beginLoad. From beginLoad,
 * startLoadProcess picks the UI or a background thread, and startLoadWithAgent builds and starts
 * the network's loader. Every result ends in onSuccess, onAdLoaded or reportFailure; each clears
 * its callback first, so later results find no callback and are only logged.
 */
package com.velvovik.internal.content

import android.content.ActivityNotFoundException
import android.util.Log
import com.velvovik.internal.WeakRefHolder
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.http.RetryingHttpCall
import com.velvovik.internal.http.applyUserAgent
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.mediation.MediationSourceRegistry
import com.velvovik.internal.mediation.InvalidMediationAdapter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationMutableAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import okhttp3.Request
import java.lang.ref.WeakReference

/**
 * Each subclass must also implement the format-specific request interface that the as*Request
 * casts and createAdLoader cast to.
 */
internal abstract class MediationRequestBase(format: AdFormat, casId: String)
    : BaseAdRequest(casId),
    MediationAdUnitRequest,
    MediationInitAdCallback,
    MediationAdSignalRequest,
    MediationMutableAdUnitRequest,
    MediationAdContentRequest {

    /**
     * Mutable because applyUnitIdParam switches it to NATIVE when a native unit id is found, and
     * later loading follows the new format.
     */
    final override var format = format
    /**
     * Empty until validateAndLoad fills it from the parameters or the unit label; a caller may
     * also set it before loading.
     */
    final override var unitId: String = ""
    /**
     * Cached by resolveAdapter and replaced by setNetworkId; copyRequest shares it with the copy.
     */
    var adapter: MediationAdapterBase? = null
    /** The ad unit this request loads for, and its listener; a bid's request copies them. */
    var owner: Any? = null
    /**
     * Not read anywhere in this class.
     */
    var listener: MediationAdListener? = null
    /**
     * Both callbacks are held weakly, so a collected callback shows up as the "Callback lost" or
     * "after request completed" paths instead of being called.
     */
    private val loadCallbackRef = WeakRefHolder<MediationAdLoadCallback>(null)
    private val signalCallbackRef = WeakRefHolder<MediationAdSignalCallback>(null)

    /**
     * A non-null bid response makes onAdLoaded mark a fallback CPM with precision 1 rather than 2.
     */
    final override var bidResponse: String? = null
    final override var bidPrice: Double = 0.0

    /**
     * Keeps the current adapter when it already serves this network, so repeating the same id
     * costs no registry lookup and keeps the source.
     */
    final override fun setNetworkId(id: Int) {
        if (id == 33) {
            // For id 33, the source and adapter both come from AdAdapterRegistry, and the adapter
            // is looked up by casId rather than by network id.
            source = AdAdapterRegistry.placeholderSource
            adapter = AdAdapterRegistry.findAdapter(casId)
            return
        }

        val currentConfig = adapter
        if (currentConfig != null && currentConfig.config.networkId == id) {
            return
        }

        // The source is cleared because it belonged to the previous network; getParameter then
        // falls back to the request's own parameters.
        source = null
        adapter = MediationSourceRegistry.getById(id).getAdapter(true)
    }

    final override fun asBannerRequest(): MediationBannerAdRequest {
        return this as MediationBannerAdRequest
    }

    final override fun asNativeRequest(): MediationNativeAdRequest {
        return this as MediationNativeAdRequest
    }

    final override fun asScreenRequest(): MediationScreenAdRequest {
        return this as MediationScreenAdRequest
    }

    /**
     * A parameter from the source overrides one of the same name in the request's own parameters.
     */
    final override fun getParameter(name: String): Any? {
        val info = source
        if (info != null) {
            val value = info.getParameter(name)
            if (value != null) return value
        }
        return super.getParameter(name)
    }

    /**
     * Called once the adapter is initialized. A live signal callback means this request was
     * started for signals, so it never loads content.
     */
    final override fun onInitialized() {
        val callback = signalCallbackRef.ref?.get()
        if (callback != null) {
            startSignalCollection(callback)
        } else {
            beginLoad()
        }
    }

    /**
     * Builds a fresh request of the same format and casId through the registry, then carries over
     * the state that loading reads. Parameters are read under lock because other threads touch
     * them.
     */
    fun copyRequest(): MediationRequestBase {
        val request = AdAdapterRegistry.createRequest(format, casId)
        request.copyStateFrom(this)
        request.unitId = unitId
        request.source = source
        request.adapter = adapter
        request.bidResponse = bidResponse
        request.bidPrice = bidPrice
        synchronized(lock) {
            request.parameters = parameters
        }
        return request
    }

    abstract fun copyStateFrom(other: MediationAdUnitRequest)

    /**
     * Prefers the load callback's own tag; otherwise it gives "<format label> > <adapter tag>", or
     * "(Adapter not set)" when no adapter is set yet.
     */
    final override fun getLogTag(): String {
            getLoadCallback()?.run {
                logTag?.let { return it }
            }
            val builder = StringBuilder()
            builder.append(format.label)
                    .append(" > ").append(adapter?.logTag ?: "(Adapter not set)")
            return builder.toString()
        }

    /**
     * Returns null only after reporting the failure, so callers simply return. A successful lookup
     * is cached in adapter, so a later call does no lookup.
     */
    fun resolveAdapter(): MediationAdapterBase? {
        val adapter = adapter
        if (adapter != null) return adapter

        val info = source
        val agent = if (info != null) {
            info.source.getAdapter(true)
        } else {
            null
        }
        if (agent == null) {
            val cause = Error()
            reportFailure(LoadFailureError("Not set required info to load ad", cause))
            return null
        }

        // The registry's invalid adapter marks a network that cannot be used; it fails with error
        // code 7 and is not cached.
        if (agent == InvalidMediationAdapter) {
            reportFailure(AdError(7))
            return null
        }

        this.adapter = agent
        return agent
    }

    /**
     * Fills what the adapter left unset on the loaded ad. Only network id 33 is rewritten: to the
     * source's type (plus its name when that type is 32), else to the adapter's network id.
     */
    fun applyConfigToAd(content: MediationAd) {
        if (content.unitId.isEmpty()) {
            content.unitId = unitId
        }

        if (content.networkId == 33) {
            val info = source
            if (info != null) {
                content.networkId = info.source.type
                if (info.source.type == 32) {
                    content.sourceName = info.source.name
                }
            } else {
                val agent = adapter
                if (agent != null) {
                    content.networkId = agent.config.networkId
                }
            }
        }
    }

    /**
     * A lost callback still goes to recordLoadFailure, so the main adapter's load queue is told
     * the request ended.
     */
    final override fun beginLoad() {
        val callback = getLoadCallback()
        if (callback == null) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Callback lost due loading process")
            recordLoadFailure(null)
        } else {
            startLoadProcess(callback)
        }
    }

    /**
     * Whether the ad service allows this bid flow ("sbid", "rtb" or "unit") for the format: the
     * unit's own setting (a waterfall unit sets 0), else the service's setting for the network;
     * allowed unless set to 0.
     */
    fun isFlowEnabled(config: InitAdRequest, flow: String): Boolean {
        // Example: with flow "rtb", the key is "rtb_" plus the format key. A value of "0.9" parses
        // to 0.9 and truncates to 0, so it disables the flow, while a non-numeric value enables
        // it.
        val key = flow + "_" + format.key
        val value = getParameter(key) ?: config.overrides?.get(key) ?: return true
        return value.toString().toDoubleOrNull()?.toInt() != 0
    }

    fun setLoadCallback(callback: MediationAdLoadCallback?) {
        loadCallbackRef.ref = if (callback != null) WeakReference(callback) else null
    }

    fun getLoadCallback(): MediationAdLoadCallback? {
        return loadCallbackRef.ref?.get()
    }

    /**
     * The base accepts every request; subclasses may override this.
     */
    open fun isRequestReady(request: MediationRequestBase): Boolean {
        return true
    }

    /**
     * Entry point for a content load; the callback is held weakly, so the caller must keep it
     * alive until a result arrives.
     */
    final override fun loadAd(callback: MediationAdLoadCallback) {
        setLoadCallback(callback)
        validateAndLoad()
    }

    fun validateAndLoad() {
        val agent = resolveAdapter() ?: return
        // The main adapter needs no network unit id, so it skips the lookup.
        if (unitId.isEmpty() && agent !is MainAdAdapter) {
            val adapterConfig = agent.config
            val networkId = adapterConfig.networkId
            // These networks do not use a unit id from the parameters
            val defaultKey = when (networkId) {
                2,
                7,
                13,
                26,
                31,
                33 -> null
                else -> "id"
            }
            // These networks take the unit label instead of a parameter.
            if (defaultKey == null) {
                unitId = getUnitLabel()
            } else {
                // A network-specific key is tried before the generic "id". For example, network 5
                // tries "zoneID" and then "id"; if both are missing, the error names 'zoneID'.
                val id = when (networkId) {
                    0 -> "AdUnit"
                    1,
                    4 -> "PlacementID"
                    5 -> "zoneID"
                    10 -> "PlacementID"
                    else -> null
                }
                if ((id == null || !applyUnitIdParam(adapterConfig, id))
                        && !applyUnitIdParam(adapterConfig, defaultKey)) {
                    val message = "Required ${format.label} Unit Id not set for key '${id ?: defaultKey}'"
                    reportFailure(AdError(10, message))
                    return
                }
            }
        }

        try {
            // This request is passed as the init callback. When requestInit returns null, nothing
            // more happens here.
            val init = agent.config.requestInit(casId, this)
            if (init != null) {
                // The config only takes this source when it has none, so the first request's
                // source stays.
                if (agent.config.source == null) {
                    agent.config.source = source
                }
                // Request parameters are pushed into the init request before the adapter starts,
                // so initialization sees them.
                synchronized(lock) {
                    parameters?.forEach {
                        init.setParameter(it.key, it.value)
                    }
                }
                init.initAdapterIfNeeded()
            }
        } catch (t: Throwable) {
            reportFailure(LoadFailureError("Initialize adapter exception", t))
        }
    }

    /**
     * Init failures take the same path as load failures, including the signal-callback branch.
     */
    final override fun onInitializationFailed(error: AdError) {
        reportFailure(error)
    }

    fun startLoadProcess(callback: MediationAdLoadCallback) {
        setLoadCallback(callback)
        val agent = adapter
        if (agent == null) {
            val cause = Error()
            reportFailure(LoadFailureError("Not set required info to load ad", cause))
            return
        }
        // A main-adapter load whose loader is still waiting for init is posted again: the loader
        // is switched with selectLoader, and loadAd repeats the whole resolve-and-init path.
        if (agent is MainAdAdapter && callback is ContentAdLoader && callback.waitingForInit) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    callback.logTag + ": Restart load process after Main adapter initialized"
                )
            }
            CASHandler.execute {
                callback.selectLoader(agent)
                loadAd(callback)
            }
            return
        }
        val task = Runnable {
            try {
                startLoadWithAgent(null)
            } catch (t: Throwable) {
                reportFailure(LoadFailureError("Load source ad failed", t))
            }
        }
        val config = agent.config
        // Default set of formats the network loads on the UI thread
        val mask = when (config.networkId) {
            // Example: network 0 loads every format except native on the UI thread by default, and
            // network 10 loads every format there.
            0 -> if (format != AdFormat.NATIVE) format.mask else 0
            2,
            26 -> if (!format.isAdView) format.mask else 0
            10 -> format.mask
            else -> 0
        }
        // "in_ui_load" is a bitmask that overrides the default, and all bits of this format's mask
        // must be set. A partial overlap runs in the background.
        if ((config.getInt("in_ui_load", mask) and format.mask) == format.mask) {
            CASHandler.runOnUiThread(task)
            return
        }
        CASHandler.execute(task)
    }

    /**
     * The loader argument lets a caller reuse an existing loader; when it is null, createAdLoader
     * builds one.
     */
    fun startLoadWithAgent(loader: MediationAgent?) {
        val callback = getLoadCallback()
        if (callback == null) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Callback lost due loading process")
            recordLoadFailure(null)
            return
        }
        val agent = resolveAdapter() ?: return
        if (CAS.settings.debugMode) {
            // Debug logs show only the first 40 characters of the bid response, with newlines
            // removed.
            val hash = bidResponse?.run { take(40).replace("\n", "") + "..." }.orEmpty()
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag: Load Ad [$unitId; $${ServiceLocator.priceFormat.format(bidPrice)}; ${if (CASHandler.isUiThread()) "UI" else "BG"}; ${hash}]"
            )
        }
        // Sets the start time from which onSuccess and onAdLoaded log elapsedTime.
        startTime = System.currentTimeMillis()

        var adLoader: MediationAdLoader? = loader
        try {
            if (adLoader == null) {
                adLoader = createAdLoader(agent)
            }
        } catch (e: ActivityNotFoundException) {
            reportFailure(AdError(0, "Required context (Activity) not found"))
            return
        } catch (t: Throwable) {
            reportFailure(LoadFailureError("Adapter loader exception", t))
            return
        }
        // The callback hears about the loader even when it is null, before the load starts.
        getLoadCallback()?.onLoaderCreated(this, adLoader)

        // A null loader means createAdLoader already reported a failure, or the adapter returned
        // none.
        if (adLoader == null) return
        if (adLoader is MediationAd) {
            applyConfigToAd(adLoader)
        }
        // A loader may be both a work loader and a UI loader. Both run, but a work-loader
        // exception returns before the UI part is posted.
        if (adLoader is MediationAdLoaderWork) {
            try {
                adLoader.load(this)
            } catch (e: ActivityNotFoundException) {
                reportFailure(AdError(0, "Required context (Activity) not found"))
                return
            } catch (t: Throwable) {
                reportFailure(LoadFailureError("Loader Work exception", t))
                return
            }
        }
        if (adLoader is MediationAdLoaderUI) {
            CASHandler.runOnUiThread {
                val loaderUI: MediationAdLoaderUI = adLoader as MediationAdLoaderUI
                try {
                    loaderUI.loadOnUiThread(this)
                } catch (e: ActivityNotFoundException) {
                    reportFailure(AdError(0, "Required context (Activity) not found"))
                } catch (t: Throwable) {
                    reportFailure(LoadFailureError("Loader UI exception", t))
                }
            }
        }
    }

    /**
     * Returns true and sets unitId when a key is found. For non-native formats a native unit id is
     * looked up first, as "<format>_<native>_<key>" and, for ad-view formats with key "id", also
     * as "<format>_<native>id".
     */
    fun applyUnitIdParam(config: InitAdRequest, key: String): Boolean {
        var unitIdValue: Any? = null

        if (format != AdFormat.NATIVE) {
            val nativeKey = format.key + "_" + AdFormat.NATIVE.key
            var fullKey = nativeKey + "_" + key
            unitIdValue = getParameter(fullKey)

            if (unitIdValue == null && format.isAdView && key == "id") {
                fullKey = nativeKey + key
                unitIdValue = getParameter(fullKey)
            }

            if (unitIdValue != null) {
                format = AdFormat.NATIVE
            }
        }

        if (unitIdValue == null) {
            var formatSuffix = ""
            // For medium rectangles, "uniq_mrec" decides whether the key gets the "mrec" suffix.
            // It defaults to 1 for the listed networks, so they look up "<format>_idmrec" instead
            // of "<format>_id".
            if (!AdAdapterRegistry.mrecFallbackDisabled && format == AdFormat.MEDIUM_RECTANGLE) {
                val paramName = "uniq_mrec"
                val uniqMrec = when (config.networkId) {
                    1,
                    11,
                    16,
                    19,
                    20,
                    24,
                    27,
                    29 -> 1
                    else -> 0
                }
                val isSeparate = config.getInt(paramName, uniqMrec)
                if (isSeparate == 1) {
                    formatSuffix = "mrec"
                }
            }
            val fullKey = format.key + "_" + key + formatSuffix
            unitIdValue = getParameter(fullKey)
        }

        if (unitIdValue != null) {
            unitId = unitIdValue.toString()
            return true
        }
        return false
    }

    /**
     * The callback is cleared before it is called, so a later failure or timeout cannot report a
     * second result. Exceptions thrown by the callback are only logged.
     */
    final override fun onSuccess(signalsData: String) {
        markCompleted()
        val callback = signalCallbackRef.ref?.get()
        if (callback != null) {
            setSignalCallback(null)
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "$logTag: Signals [$elapsedTime ms]: ${signalsData.replace('\n', ' ')}"
                )
            }
            try {
                callback.onSignalsCollected(signalsData)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "$logTag: Signal success" + ErrorFormatter.format(e, StringBuilder(": "))
                )
            }
        } else {
            Log.println(
                Log.WARN,
                "CAS.AI",
                "$logTag: Collect signals success but callback is not set"
            )
        }
    }

    /** Ends the request's timeout: the request has its result. */
    private fun markCompleted() = cancel()

    /** A failure (a network's, a timeout, a missing activity) ends the request as reportFailure does. */
    override fun onFailed(error: AdError) {
        reportFailure(error)
    }

    /**
     * Signal failures are handled first and never touch the load callback or the loss notice.
     */
    final override fun reportFailure(error: AdError) {
        val signalCallback = signalCallbackRef.ref?.get()
        if (signalCallback != null) {
            // Calls the base onFailed directly, because this class's onFailed override routes back
            // into reportFailure.
            super.onFailed(error)
            setSignalCallback(null)
            try {
                signalCallback.onSignalsFailed(error)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "$logTag: Signal failure" + ErrorFormatter.format(e, StringBuilder(": "))
                )
            }
            return
        }

        super.onFailed(error)

        val loadCallback = getLoadCallback()
        if (loadCallback == null) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: Ad load failure after request completed")
            recordLoadFailure(null)
            return
        }
        // Error code 8 keeps the callback, so a later load result or failure can still reach it;
        // every other code ends the request.
        if (error.code != 8) {
            setLoadCallback(null)
        }

        val lossUrl = getParameter("cas_loss_url")?.toString()
        // A loss URL that still contains the literal "${AUCTION_LOSS}" text is not sent.
        if (lossUrl != null && !lossUrl.contains("\${AUCTION_LOSS}")) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Loss notice on load content failed")
            }
            // Sends the loss notice over HTTP with the user agent applied; this request is passed
            // to RetryingHttpCall together with a 0.
            RetryingHttpCall(Request.Builder().url(lossUrl).applyUserAgent(), this, 0).run()
        }
        try {
            val source = source
            // Code 10 errors from a real source whose label does not start with "Core" are
            // prefixed with the source name. For example, "Format not implemented" from a source
            // named N becomes "N: Format not implemented".
            if (source != null && error.code == 10
                    && source.source.type != 33 && !source.label.startsWith("Core")) {
                val sourceError = AdError(
                    error.code,
                    "${source.source.name}: ${error.message}"
                )
                loadCallback.onAdFailedToLoad(this, sourceError)
            } else {
                loadCallback.onAdFailedToLoad(this, error)
            }
        } catch (t: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                "$logTag: Load failure" + ErrorFormatter.format(t, StringBuilder(": "))
            )
        }
    }

    /**
     * data is what the callback receives as the request; when it is null, this request is sent.
     */
    fun onAdLoaded(data: MediationAdUnitRequest?, content: MediationAd) {
        markCompleted()
        applyConfigToAd(content)
        val callback = getLoadCallback()
        // With no callback the ad has no owner, so it is destroyed here to release it. Errors from
        // destroy are only logged.
        if (callback == null) {
            val networkName = content.run {
                if (networkId == 32) sourceName else AdNetwork.getName(networkId)
            }
            Log.println(
                Log.ERROR, "CAS.AI", "$logTag > $networkName: Ad loaded after " +
                        "request completed. Ad destroying cause request callback not set."
            )
            try {
                content.destroy()
            } catch (t: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "$logTag: On Destroy" + ErrorFormatter.format(t, StringBuilder(": "))
                )
            }
            return
        }
        // The bid's creative id fills the ad's creative id only when the ad has none.
        val creativeIdExtra = (getParameter("cas_bid_crid") as? String)
        if (creativeIdExtra != null && content.creativeId == null) {
            content.creativeId = creativeIdExtra
        }
        // Parameters are copied into existing extras under lock. When extras are missing on a
        // non-bid ad with a source, new labeled extras are built from a copy of the parameters.
        synchronized(lock) {
            val parameters = parameters
            if (parameters != null && parameters.isNotEmpty()) {
                content.extras?.let {
                    parameters.forEach { param ->
                        it.setParameter(param.key, param.value)
                    }
                }
            }
            val source = source
            if (source != null && content.extras == null &&
                    content !is MediationAdBid) {
                val parametersMap = if (this.parameters.isNullOrEmpty()) {
                    null
                } else {
                    this.parameters?.let { HashMap(it) }
                }
                // The label is "Lost" when the ad's network differs from the source's, and its
                // source is then looked up by the ad's network id.
                if (source.source.type == content.networkId) {
                    content.extras = LabeledContentRequest(
                        parametersMap,
                        source.label,
                        "cas",
                        source.source
                    )
                } else {
                    content.extras = LabeledContentRequest(
                        parametersMap,
                        "Lost",
                        "cas",
                        MediationSourceRegistry.getById(content.networkId)
                    )
                }
            }
        }
        // Example: a non-bid ad with cpm 0.0, bidPrice 1.5 and no bid response gets cpm 1.5 and
        // precision 2; with a bid response, the precision is 1.
        if (content.cpm == 0.0 && content.getRevenuePrecision() != 0
                && content !is MediationAdBid) {
            content.cpm = bidPrice
            content.revenuePrecision = if (bidResponse == null) 2 else 1
        }
        if (CAS.settings.debugMode) {
            val networkName = if (content.networkId == 32) {
                content.getSourceName()
            } else {
                AdNetwork.getName(content.networkId)
            }
            val type = if (content is MediationAdBid) "Bid " else "Content loaded "
            val price = "$${ServiceLocator.priceFormat.format(content.cpm)}"
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag > $networkName: $type$price [$elapsedTime ms]"
            )
        }
        // The callback is cleared before it is called, so a duplicate load result takes the
        // destroy path above.
        setLoadCallback(null)
        callback.onAdLoaded(data ?: this, content)
    }

    /**
     * Ad-view formats share queue 0; other formats use their own index. A missing queue is created
     * and stored first, and nothing happens when no main adapter exists for casId.
     */
    fun recordLoadFailure(error: AdError?) {
        AdAdapterRegistry.findAdapter(casId)?.let { mainAdapter ->
            val index = if (format.isAdView) 0 else format.index
            (mainAdapter.loadQueues[index] ?: AdLoadQueue().also { mainAdapter.loadQueues[index] = it })
                .onRequestCompleted(this, error)
        }
    }

    fun setSignalCallback(callback: MediationAdSignalCallback?) {
        signalCallbackRef.ref = if (callback != null) WeakReference(callback) else null
    }

    /**
     * The callback is set before resolveAdapter, so a resolve failure reaches the signal callback
     * through reportFailure.
     */
    fun startSignalCollection(callback: MediationAdSignalCallback) {
        setSignalCallback(callback)

        val agent = resolveAdapter() ?: return

        val task = Runnable {
            // Set again inside the task because the callback may have been cleared between
            // scheduling and running.
            setSignalCallback(callback)
            startTime = System.currentTimeMillis()
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI", "$logTag: Collect signals ["
                            + "$unitId; ${if (CASHandler.isUiThread()) "UI" else "BG"}]"
                )
            }
            try {
                agent.collectSignals(this)

                // A synchronous onSuccess or failure clears the callback. Only a pending
                // collection cancels the current delay and posts this request to run after 3000
                // ms.
                if (signalCallbackRef.ref?.get() != null) {
                    markCompleted()
                    CASHandler.postDelayed(3000, this)
                }
            } catch (e: ActivityNotFoundException) {
                reportFailure(AdError(0, "Required context (Activity) not found"))
            } catch (t: Throwable) {
                reportFailure(LoadFailureError("Collect signals exception", t))
            }
        }

        val config = agent.config
        // Network 10 collects signals on the UI thread by default; "in_ui_signals" set to 1 forces
        // the UI thread for any network.
        if (config.getInt(
                "in_ui_signals",
                if (config.networkId == 10) 1 else 0
            ) == 1) {
            CASHandler.runOnUiThread(task)
        } else {
            CASHandler.execute(task)
        }
    }

    /**
     * Dispatches on the format index; indices 0, 5 and 6 all use the banner request. Unknown
     * indices report a failure and return null.
     */
    open fun createAdLoader(agent: MediationAdapterBase): MediationAdLoader? {
        return when (format.index) {
            0, 5, 6 -> {
                agent.loadAd(this as MediationBannerAdRequest)
            }
            1 -> {
                agent.loadAd(this as MediationInterstitialAdRequest)
            }
            2 -> {
                agent.loadAd(this as MediationRewardedAdRequest)
            }
            3 -> {
                agent.loadAd(this as MediationAppOpenAdRequest)
            }
            4 -> {
                agent.loadAd(this as MediationNativeAdRequest)
            }
            else -> {
                failNotImplemented()
                null
            }
        }
    }

    /**
     * Reports error code 10, so reportFailure prefixes the source name when the source qualifies.
     */
    fun failNotImplemented() {
        reportFailure(AdError(10, "Format not implemented"))
    }
}
