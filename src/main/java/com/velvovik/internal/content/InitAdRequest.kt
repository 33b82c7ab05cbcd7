/*
 * Tracks the initialization of one mediation network adapter, which is held only weakly, and fans
 * its outcome out to the callers waiting on it. `requestInit` queues the caller and returns this
 * request only when a new start is needed. `initAdapterIfNeeded` or `retryInitInUi` then picks a
 * thread for `initAds`, which arms a timeout and calls the adapter. `onSuccess` or `onInitError`
 * drains `pendingCallbacks`, and errors with code 0 or 9 later schedule `restoreInit` to allow
 * another attempt. `state` is 10 while an attempt runs, 2 after success and 1 after a failure or
 * restore.
 */
package com.velvovik.internal.content

import android.content.ActivityNotFoundException
import android.util.Log
import com.velvovik.internal.WeakRefHolder
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.mediation.MediationSourceRegistry
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.mediation.InitRequestBase
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationInitAdCallback
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

/**
 * Acts as its own source for `callbacksIterable`, so each iteration builds a fresh
 * `MediationEntryIterator` from the current settings.
 */
internal class InitAdRequest : InitRequestBase(), MediationInitAdRequest, Iterable<MediationInfoItem> {

    private val adapterRef = WeakRefHolder<MediationAdapterBase>(null)
    /**
     * Created lazily on the first queued callback. Every drain sets it to null before invoking the
     * callbacks, so a callback that calls `requestInit` again starts a new queue.
     */
    private var pendingCallbacks: ArrayList<MediationInitAdCallback>? = null

    val adapter: MediationAdapterBase?
        get() = adapterRef.ref?.get()

    /** The ad service's overrides of this adapter's parameters (lower-case keys). */
    @Volatile
    var overrides: HashMap<String, Any?>? = null

    /** False when the ad service turns the network off. */
    val isEnabled: Boolean
        get() = isEnabled("enabled")

    /**
     * The key is lower-cased, so "Enabled" and "enabled" find the same override. A stored null
     * value falls through to the base lookup because of `?:`.
     */
    override fun getParameter(key: String): Any? =
        overrides?.get(key.lowercase()) ?: super.getParameter(key)

    /** The network's units are served by another mediation now. */
    fun onRemovedFromWaterfall() {
        if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "$logTag: Removed from waterfall")
    }

    override val callbacksIterable: Iterable<MediationInfoItem>
        get() = this

    /**
     * An empty app ID fails the request with code 10. That code is not in the restore table of
     * `onInitError`, so no retry is scheduled.
     */
    override fun getValidAppId() =
        if (appId.isEmpty()) {
            onInitError(AdError(10, "App ID not configured"))
            null
        } else appId

    override fun isInitAllowed(): Boolean {
        return ServiceLocator.isReady && ServiceLocator.initEnabled
    }

    /**
     * Uses the settings of the main adapter registered for `casId`. The settings may be null when
     * no such adapter exists.
     */
    override fun iterator(): Iterator<MediationInfoItem> {
        val adapter = AdAdapterRegistry.findAdapter(casId)
        val settings = adapter?.sourceQueue?.settings
        // Falls back to networkId when there is no source.
        val sourceNetwork = source?.source?.type ?: networkId
        return MediationEntryIterator(settings, sourceNetwork)
    }

    fun setAdapter(networkId: Int, adapter: MediationAdapterBase) {
        adapterRef.ref = WeakReference(adapter)
        this.networkId = networkId
    }

    /**
     * Returns this request only when the caller should start initialization, and null otherwise.
     * For example, a second caller during an attempt is queued, sees state 10 and gets null, then
     * is notified when the attempt finishes.
     */
    fun requestInit(casId: String, callback: MediationInitAdCallback?): InitAdRequest? {
        val adapter = adapter
        if (adapter == null) {
            callback?.onInitializationFailed(AdError(0, "Weak adapter lost"))
            return null
        }
        if (adapter.isInitialized) {
            callback?.onInitialized()
            return null
        }

        // The stored error stays set until `restoreInit` or a new attempt clears it. Until then
        // every caller fails immediately.
        error?.let {
            callback?.onInitializationFailed(it)
            // Do not retry initialization because it has failed
            return null
        }

        if (callback != null) {
            (pendingCallbacks
                ?: ArrayList<MediationInitAdCallback>().also { pendingCallbacks = it })
                .add(callback)
        }

        // Initialization is already in progress
        if (state == 10) return null

        this.casId = casId
        return this
    }

    /**
     * If the adapter is lost, queued callbacks fail first. The reference is then read again, and
     * the method returns if it is still null.
     */
    fun initAdapterIfNeeded() {
        // Null Safety
        var adapter = adapter
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            pendingCallbacks?.let {
                pendingCallbacks = null
                it.forEach { it -> it.onInitializationFailed(error) }
            }

            adapter = this.adapter
            if (adapter == null) return
        }

        // State is set before dispatch, so `requestInit` calls made meanwhile only queue their
        // callbacks.
        state = 10
        error = null

        // Adapters other than the main one are first initialized with the main adapter's settings
        // for `casId`.
        if (adapter !is MainAdAdapter) {
            val mainAdapter = AdAdapterRegistry.findAdapter(casId)
            init(mainAdapter?.sourceQueue?.settings, null)
        }

        // "in_ui_init" defaults to 1 for networkId 4, 10 or 15 and to 0 otherwise. On the UI
        // thread, 1 runs `initAds` inline and 0 hands it to `CASHandler.execute`. Off the UI
        // thread, 1 posts it to the main handler and 0 runs it inline.
        val handler = CASHandler.main
        if (handler.isUIThread) {
            if (getInt(
                    "in_ui_init",
                    if (networkId == 4 ||
                        networkId == 10 ||
                        networkId == 15
                    ) 1 else 0
                )
                == 1
            ) {
                initAds()
            } else CASHandler.execute(createInitTask())

        } else if (getInt(
                "in_ui_init",
                if (networkId == 4 ||
                    networkId == 10 ||
                    networkId == 15
                ) 1 else 0
            )
            == 1
        ) {
            handler.post(createInitTask())
        } else initAds()
    }

    private fun createInitTask(): Runnable {
        return Runnable { runInitAds(this) }
    }

    /**
     * Queued callbacks fail if the adapter has been collected. The method then returns without
     * touching state.
     */
    fun initAds() {
        if (adapter == null) {
            val error = AdError(0, "Adapter instance is lost")
            pendingCallbacks?.let {
                pendingCallbacks = null
                it.forEach { it -> it.onInitializationFailed(error) }
            }
        }
        val adapter = adapter ?: return

        state = 10
        startTime = System.currentTimeMillis()
        if (CAS.settings.debugMode) Log.println(
            Log.DEBUG,
            "CAS.AI",
            "$logTag: Begin [${adapter.adapterVersion}; " +
                "${if (CASHandler.main.isUIThread) "UI" else "BG"}; $appId]"
        )
        // The 5000 ms job is skipped for the main adapter and for networks whose name contains
        // "Core". Any earlier job is cancelled first, so only one timeout is pending.
        try {
            // Wait for the initialization result with a timeout
            // (set before the start, so that a result on any thread finds it to cancel)
            if (state == 10 && adapter !is MainAdAdapter && !networkName.contains("Core")) {
                cancelPendingInit()
                CASHandler.main.postJob(5000, this)
            }
            adapter.initAds(this)
        } catch (e: ActivityNotFoundException) {
            cancelPendingInit()
            if (CAS.settings.debugMode) Log.println(
                Log.DEBUG,
                "CAS.AI",
                "$logTag: Delayed to wait Activity"
            )
            val runnable = Runnable { retryInitInUi(this) }
            if (!ServiceLocator.waitForActivity(runnable)) {
                CASHandler.main.postJob(1000, runnable)
            }
        } catch (e: Throwable) {
            // Missing classes become code 10 "SDK Not Found", which is never restored. Other
            // throwables are wrapped in `LoadFailureError`.
            onInitError(
                if (e !is NoClassDefFoundError && e !is ClassNotFoundException)
                    LoadFailureError("Initialize exception", e)
                else AdError(10, "SDK Not Found")
            )
        }
    }

    /**
     * A success for a lost adapter is ignored and leaves state unchanged.
     */
    override fun onSuccess() {
        // Null Safety
        val adapter = adapter ?: return
        if (CAS.settings.debugMode) Log.println(
            Log.DEBUG,
            "CAS.AI",
            "$logTag: Successes [${elapsedTime} ms]"
        )
        cancelPendingInit()

        state = 2
        error = null

        // If the adapter still reports that it is not initialized, the success is treated as a
        // failure. `onInitError` then replaces state 2 with 1.
        if (!adapter.isInitialized) {
            // Adapter lie about initialization
            return onInitError(AdError.NOT_INITIALIZED)
        }

        // Handle application level initialization requested
        val callbacks = pendingCallbacks
        if (callbacks != null) {
            pendingCallbacks = null
            // "after_init_ms" defaults to 500 for networkId 5 and to 0 otherwise. A positive value
            // delays the callbacks by that many milliseconds.
            val ms = getInt("after_init_ms", if (networkId == 5) 500 else 0)
            if (ms > 0) {
                CASHandler.main.postJob(ms, Runnable { notifyCallbacksSuccess(callbacks) })
            } else callbacks.forEach { it.onInitialized() }
        }
    }

    private val networkName: String get() = MediationSourceRegistry.getById(networkId).name

    private fun cancelPendingInit() = cancel()

    /** A failure (the initialization timeout) ends the initialization. */
    override fun onFailed(error: AdError) {
        onInitError(error)
    }

    /**
     * Always cancels the pending timeout. A lost adapter keeps its state and callbacks untouched.
     */
    override fun onInitError(error: AdError) {
        cancel()
        // Null Safety
        if (adapter == null) return

        state = 1
        this.error = error

        pendingCallbacks?.let {
            pendingCallbacks = null
            it.forEach { it -> it.onInitializationFailed(error) }
        }

        // Code 0 schedules a restore after 60000 ms and code 9 after 10000 ms. Any other code
        // returns here, so the error stays until something else clears it.
        scheduleRestore(
            when (error.code) {
                0 -> 60000
                9 -> 10000
                else -> return
            }
        )
    }

    private fun scheduleRestore(delayMillis: Int) {
        CASHandler.main.postJob(delayMillis, Runnable { restoreInit(this) })
    }

    companion object {
        private fun runInitAds(request: InitAdRequest) {
            request.initAds()
        }

        private fun notifyCallbacksSuccess(callbacks: ArrayList<MediationInitAdCallback>) {
            callbacks.forEach { it.onInitialized() }
        }

        /**
         * Repeats the thread choice of `initAdapterIfNeeded`, reading "in_ui_init" at the time of
         * the retry.
         */
        private fun retryInitInUi(request: InitAdRequest) {
            val handler = CASHandler.main
            if (handler.isUIThread) {
                if (request.getInt(
                        "in_ui_init",
                        if (request.networkId == 4 ||
                            request.networkId == 10 ||
                            request.networkId == 15
                        ) 1 else 0
                    )
                    == 1
                ) {
                    request.initAds()
                } else CASHandler.execute(request.createInitTask())

            } else if (request.getInt(
                    "in_ui_init",
                    if (request.networkId == 4 ||
                        request.networkId == 10 ||
                        request.networkId == 15
                    ) 1 else 0
                )
                == 1
            ) {
                handler.post(request.createInitTask())
            } else request.initAds()
        }

        /**
         * Does nothing if the error was already cleared. Otherwise it resets state to 1 so the
         * next `requestInit` returns the request. Only the main adapter restarts right away.
         */
        private fun restoreInit(request: InitAdRequest) {
            request.takeIf {
                it.error != null
            }?.run {
                error = null
                state = 1
                if (CAS.settings.debugMode) Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "$logTag: Initialization Restored"
                )
                if (adapter is MainAdAdapter) {
                    initAds()
                }
            }
        }
    }
}
