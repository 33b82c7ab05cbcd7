/*
 * Runs the full-screen ad lifecycle for one ad unit. A show request goes through scheduleShow on
 * the main handler into tryShowAd. tryShowAd checks app pause, connectivity and any screen ad
 * still visible, may pull a ready ad from the adapter's loader cache, and then hands the ad to the
 * network with this controller as listener. Network callbacks (onAdShowed, onAdDismissed,
 * handleAdFailed) come back here and are delivered to the ScreenAdContentCallback, or else to the
 * AdLoadCallback event chain, with an optional reload afterwards. The companion's activeScreenAd
 * and pendingJob are shared by every controller, so at most one screen ad is treated as on screen
 * at a time.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.AdEventUtils
import com.velvovik.internal.content.AdContentBase
import com.velvovik.internal.content.MediationAdContent
import com.velvovik.internal.content.LoadFailureError
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.mediation.AdLoadController
import com.velvovik.internal.mediation.AdLoaderController
import com.velvovik.internal.mediation.MediationSourceRegistry
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.CASUtilities
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.screen.ScreenAdContentCallback
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

/**
 * The constructor passes a ScreenAdRequest as the base request, which is what the casts in
 * callback, resetCallback and finishCallback rely on.
 */
internal abstract class ScreenAdController(
    context: Context?,
    casId: String,
    format: AdFormat
) : AdContentBase(context, ScreenAdRequest(format, casId)) {

    /**
     * Holds an ad that finished loading while this controller was the active screen ad; startLoad
     * hands it back through onAdLoaded after the impression ends.
     */
    var pendingAd: MediationAd? = null
    /**
     * Wall-clock milliseconds when tryShowAd handed content to the network; a later tryShowAd
     * compares it with screen_fail_after_sec to decide whether a visible ad has outlived its
     * timeout.
     */
    var showStartTime = 0L
    /**
     * Overwritten by every show() call; when true, reportShowFailure withholds some error codes
     * from the callback.
     */
    var autoShow = false // Map to "show_mode"
    /**
     * Recorded from the current activity each time tryShowAd shows content, while
     * pendingActivityClass is cleared at the same point.
     */
    var activityClass: Class<*>? = null
    var pendingActivityClass: Class<*>? = null

    /**
     * Fallback listeners used by onAdFailed and onContentLoaded only when no
     * ScreenAdContentCallback is set.
     */
    @JvmField
    var eventChain: CASEvent<AdLoadCallback>? = null
    /**
     * Fired on a posted task from clearCurrentAd once the ad is cleared and no screen ad is
     * active.
     */
    val dismissEvents: CASEvent<Any> = CASEvent()

    /**
     * Acts only on a real change, so repeated sets with the same value never touch the shared
     * registry.
     */
    var autoShowEnabled = false
        set(value) {
            if (value != field) {
                field = value
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Set auto show enabled $value")
                }
                val registry = ServiceLocator.screenAdRegistry
                synchronized(registry.lock) {
                    // Drop stale references and this renderer, then re-register it when enabled
                    val size = registry.renderers.size
                    // Each of the original entries is taken from the front and re-added only if
                    // still alive and not this, so order is kept; e.g. [A, dead, this] becomes
                    // [A], then [A, this] when value is true.
                    for (i in 0 until size) {
                        val reference = registry.renderers.removeFirst()
                        val renderer = reference.get()
                        if (renderer != null && renderer !== this) {
                            registry.renderers.add(reference)
                        }
                    }
                    if (value) {
                        registry.renderers.add(WeakReference(this))
                    }
                }
            }
        }

    /**
     * Read fresh on each access, so a callback swapped on the request takes effect for the next
     * event.
     */
    val callback: ScreenAdContentCallback?
        get() = (request as ScreenAdRequest).callback

    /**
     * Only checks this controller's own state: it is true when this is not the active screen ad,
     * holds an unexpired ad and loadDelay is below 1; another controller being on screen does not
     * make it false.
     */
    fun canShowAd(): Boolean {
        if (activeScreenAd !== this) {
            val content = currentAd
            if (content != null && !content.isExpired() && loadDelay < 1) {
                return true
            }
        }
        return false
    }

    /**
     * The immediate flag becomes tryShowAd's canRetry, so a show that finds the app paused retries
     * once after 500 ms with canRetry false and then fails with code 13.
     */
    fun scheduleShow(delay: Int, immediate: Boolean) {
        CASHandler.main(delay) {
            dispatchShowRetry(this, immediate)
        }
    }

    /**
     * Stores the activity weakly for later lookups, logs the show event, and fails with code 11
     * rather than showing while loadDelay is still positive.
     */
    fun show(activity: Activity?, autoShow: Boolean) {
        val tracker = ServiceLocator.contextService
        if (activity != null) {
            tracker.activityHolder.ref = WeakReference(activity)
        }
        this.autoShow = autoShow
        val eventJob = AdAdapterRegistry.createEvent(7, request.casId)
        if (eventJob != null) {
            eventJob.format = request.format
            val writer = eventJob.writer
            writer.name("show_mode")
            writer.value(if (this.autoShow) "A" else "M")
            CASHandler.execute(eventJob)
        }
        val timeLeftMs = loadDelay
        if (timeLeftMs > 0) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ad will be available in ${timeLeftMs / 1000} seconds")
            }
            reportShowFailure(null, AdError(11))
            return
        }
        scheduleShow(0, true)
    }

    fun setEventChain(event: CASEvent<AdLoadCallback>?) {
        eventChain = event
    }

    fun resetCallback(callback: AdCallback?) {
        request as ScreenAdRequest
    }

    /**
     * While this ad is on screen, newly loaded content is parked instead of going through the base
     * class, so the displayed ad's state is not replaced mid-impression.
     */
    final override fun onAdLoaded(request: MediationAdUnitRequest, content: MediationAd) {
        if (activeScreenAd === this) {
            pendingAd = content
            if (CAS.settings.debugMode) {
                // Network id 32 takes its name from the ad's sourceName; other ids go through
                // AdNetwork.getName.
                val source = if (content.networkId == 32) content.sourceName else AdNetwork.getName(content.networkId)
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag > $source: Saved as pending content during impression")
            }
            return
        }
        super.onAdLoaded(request, content)
    }

    /**
     * Closing is deferred 100 ms on the main thread and skipped when an impression exists whose
     * markFlag(16) returns true.
     */
    final override fun onAdDismissed(content: MediationAd) {
        if (this === activeScreenAd) {
            val ad = currentImpression
            if (ad == null || !ad.markFlag(16)) {
                CASHandler.main(100) {
                    dispatchAdClosed(this, content)
                }
            }
        }
    }

    /**
     * Opens a shared 10-second cooldown window, clears the active slot and the ad without a full
     * reset so dismissEvents can fire, and reloads with reason 1 when auto-reload is on.
     */
    open fun onAdClosed(content: MediationAd) {
        ServiceLocator.screenAdRegistry.cooldownEndTime = System.currentTimeMillis() + 10000L
        activeScreenAd = null
        if (CAS.settings.debugMode) {
            val source = if (content.networkId == 32) content.sourceName else AdNetwork.getName(content.networkId)
            Log.println(Log.DEBUG, "CAS.AI", "$logTag > $source: Closed")
        }
        clearCurrentAd(false)
        // Exceptions from the app callback are logged rather than thrown, so resetCallback and the
        // reload below still run.
        try {
            val info = currentImpression
            if (info != null) {
                callback?.onAdDismissed(info)
            }
            finishCallback()
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: On Ad Dismissed" + ErrorFormatter.format(e, StringBuilder(": ")))
        }
        resetCallback(null)
        if (autoReloadEnabled) {
            startLoad(null, 1)
        }
    }

    /**
     * Cancels the shared pendingJob and notifies only when ad.onShown returns true; with a
     * callback it posts notifyAdShown to the main thread and logs event 9 with the show mode.
     */
    final override fun onAdShowed(content: MediationAd) {
        if (this === activeScreenAd) {
            val ad = currentImpression
            if (ad != null) {
                pendingJob?.cancel()
                pendingJob = null
                if (ad.onShown(content, this)) {
                    if (callback != null) {
                        CASHandler.main {
                            notifyAdShown(this, ad)
                        }
                        val event = ad.manager.createEvent(9)
                        if (event != null) {
                            val writer = event.writer
                            writer.name("show_mode")
                            writer.value(if (autoShow) "A" else "M")
                            event.setContent(ad, null)
                            CASHandler.execute(event)
                        }
                    } else {
                        finishCallback()
                    }
                }
            }
        }
    }

    /**
     * A ScreenAdContentCallback takes precedence; the event chain is used only for interstitial
     * and rewarded units.
     */
    override fun onAdFailed(error: AdError) {
        val contentCallback = callback
        if (contentCallback != null) {
            contentCallback.onAdFailedToLoad(request.format, error)
            return
        }
        val events = eventChain
        val adType = if (this is InterstitialAdUnit) AdType.Interstitial
        else if (this is RewardedAdUnit) AdType.Rewarded else null
        if (events != null && events.head != null && adType != null) {
            val message = error.message
            var node = events.head
            while (node != null) {
                // The next node is read before calling the listener, and each listener's exception
                // is caught, so one failing listener does not stop the rest.
                val next = node.next
                try {
                    (node.value as AdLoadCallback).onAdFailedToLoad(adType, message)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                node = next
            }
        }
    }

    /**
     * The callback receives currentImpression and is skipped when none exists; the return still
     * prevents the event chain from running.
     */
    override fun onContentLoaded(content: MediationAd) {
        val contentCallback = callback
        if (contentCallback != null) {
            val info = currentImpression
            if (info != null) {
                contentCallback.onAdLoaded(info)
            }
            return
        }
        val events = eventChain
        val adType = if (this is InterstitialAdUnit) AdType.Interstitial
        else if (this is RewardedAdUnit) AdType.Rewarded else null
        if (events != null && adType != null) {
            var node = events.head
            while (node != null) {
                val next = node.next
                try {
                    (node.value as AdLoadCallback).onAdLoaded(adType)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                node = next
            }
        }
    }

    /**
     * Gates run in order: app pause, connectivity, a still-visible screen ad, then the ad lookup;
     * each failing gate reports through reportShowFailure and stops.
     */
    fun tryShowAd(canRetry: Boolean) {
        val adapter = AdAdapterRegistry.findAdapter(request.casId)
        val config = adapter?.config
        val pauseState = ServiceLocator.appPauseState
        // A missing config counts as enabled, because only an explicit false for
        // screenad_check_app_pause turns the pause check off.
        if (pauseState != null && pauseState.isPaused
            && (config == null || config.getParameter("screenad_check_app_pause") != false)
            && !CASUtilities.isActivityActive(ServiceLocator.contextService.resumedActivity)
        ) {
            if (canRetry) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Trying to wait a little longer since the screen is still locked")
                }
                scheduleShow(500, false)
                return
            }
            reportShowFailure(null, AdError(13))
            return
        }
        // Sources whose label contains "Core" skip the connectivity check, as does a config
        // setting screenad_check_connection to false.
        if (!(request.source?.label?.contains("Core") == true)
            && (config == null || config.getParameter("screenad_check_connection") != false)
            && !ServiceLocator.connectivity.isOnline()
        ) {
            reportShowFailure(null, AdError.NO_CONNECTION)
            return
        }
        var oldContent = activeScreenAd
        var visibleAd = oldContent?.currentAd
        if (oldContent != null && visibleAd != null) {
            // Another controller's ad of a different format blocks this show with code 12 only
            // when screenad_break_impr_samef is true.
            if (oldContent !== this
                && oldContent.request.format !== request.format
                && config != null && config.getParameter("screenad_break_impr_samef") == true
            ) {
                reportShowFailure(null, AdError(12))
                return
            }
            // Default is 50 seconds and a negative value never times out; e.g. with 50, a show at
            // showStartTime + 30000 ms is refused, while one at + 60000 ms skips the stale ad and
            // continues.
            val visibleTimeoutSec = MediationSourceRegistry.getById(visibleAd.networkId)
                .getSettings().getInt("screen_fail_after_sec", 50)
            val currentShowTime = System.currentTimeMillis()
            if (visibleTimeoutSec < 0 || currentShowTime < oldContent.showStartTime + 1000 * visibleTimeoutSec) {
                if (oldContent === this) {
                    Log.println(Log.WARN, "CAS.AI", "$logTag: Ad show requested, but a screen ad is still being displayed")
                    return
                }
                reportShowFailure(null, AdError(12))
                return
            }
            val message = "Visible ads skipped after timeout: " + (currentShowTime - oldContent.showStartTime)
            if (oldContent === this) {
                Log.println(Log.WARN, "CAS.AI", "$logTag: $message")
            } else {
                // The stale ad belonging to another controller is failed through that controller,
                // so its own cleanup runs before this one takes the active slot.
                oldContent.onAdFailedToShow(visibleAd, AdError(0, message))
            }
        }

        var content = currentAd
        // adapter!! cannot throw here, because config comes from adapter?.config and is non-null.
        if (content == null && autoReloadEnabled && config != null) {
            val format = request.format
            val loaders = adapter!!.loaderControllers[format.index]
            if (loaders != null) {
                // findCachedAd runs on the main thread while this thread waits up to
                // screenad_show_mct ms, 500 by default; a negative value skips the cache lookup
                // entirely.
                val timeout = config.getInt("screenad_show_mct", 500)
                if (timeout >= 0) {
                    try {
                        content = CASHandler.awaitMain(timeout) {
                            findCachedAd(loaders)
                        } as MediationScreenAd?
                        if (content != null) {
                            setCurrentAd(content)
                        }
                    } catch (e: Throwable) {
                        Log.println(Log.ERROR, "CAS.AI", "$logTag: Find ad in global cache" + ErrorFormatter.format(e, StringBuilder(": ")))
                    }
                }
            }
        }
        // Re-read because setCurrentAd may have replaced the ad; without an ad the error is
        // NO_FILL when online, else NO_CONNECTION.
        content = currentAd
        if (content == null) {
            reportShowFailure(
                null,
                if (ServiceLocator.connectivity.isOnline()) AdError.NO_FILL else AdError.NO_CONNECTION
            )
            return
        }

        // Set before the type and impression checks so that handleAdFailed, which acts only on the
        // active controller, can release the slot when the show fails.
        activeScreenAd = this
        if (content !is MediationScreenAd) {
            onAdFailedToShow(content, AdError(0,
                "${content::class} must implement ${MediationScreenAd::class.qualifiedName}"
            ))
            return
        }
        val adImpression = currentImpression ?: run {
            onAdFailedToShow(content, AdError(0, "Invalid state, impression not created"))
            return
        }
        showStartTime = System.currentTimeMillis()
        if (CAS.settings.debugMode) {
            val source = if (content.networkId == 32) content.sourceName else AdNetwork.getName(content.networkId)
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag > $source: Try show")
        }
        activityClass = ServiceLocator.contextService.currentActivity?.javaClass
        pendingActivityClass = null
        // The listener is attached before show so callbacks fired during show already reach this
        // controller.
        try {
            content.setListener(this)
            content.show(this)
        } catch (e: Throwable) {
            onAdFailedToShow(content, LoadFailureError("Show exception", e))
            return
        }
        if ((adImpression.flags and 1) == 1) {
            return
        }
        // Without a shown callback from the adapter, break the impression after a timeout
        val fsTimeoutMs = adImpression.manager.config.getInt("screenad_break_dfs", 4000)
        ScreenAdTimers.scheduleImpressionTimeout(fsTimeoutMs, 3, this)
    }

    /**
     * Order matters: refuse while on screen, re-announce a ready unexpired ad, restore a parked
     * pendingAd, and only then start a real load.
     */
    final override fun startLoad(context: Context?, reason: Int) {
        if (activeScreenAd === this) {
            Log.println(Log.WARN, "CAS.AI", "$logTag: Ad load requested, but a screen ad is still being displayed. Please wait for the screen ad to be dismissed before loading a new one.")
            postFailure(AdError(12, "Ad load requested, but a screen ad is still being displayed"))
            return
        }
        var content = currentAd
        if (content != null && !content.isExpired()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Ad load requested, but an ad is already ready to be shown.")
            }
            onContentLoaded(content)
            return
        }

        // pendingAd is consumed once: it is nulled before onAdLoaded so it cannot be restored
        // twice.
        content = pendingAd
        // pendingAd is cleared first so the same content cannot be restored twice.
        if (content != null) {
            pendingAd = null
            if (CAS.settings.debugMode) {
                val source = if (content.networkId == 32) content.sourceName else AdNetwork.getName(content.networkId)
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag > $source: Restore as pending content")
            }
            onAdLoaded(request, content)
            return
        }
        super.startLoad(context, reason)
    }

    final override fun handleAdImpression(impression: MediationAdContent) {
        finishCallback()
    }

    /**
     * The click reaches the callback only when an impression exists.
     */
    final override fun handleAdClicked(content: MediationAd) {
        currentImpression?.let {
            callback?.onAdClicked(it)
        }
        finishCallback()
    }

    /**
     * Acts only for the active controller, and clears the slot and the ad before reporting, so
     * callbacks see no screen ad as active.
     */
    final override fun handleAdFailed(content: MediationAd, error: AdError) {
        if (activeScreenAd === this) {
            activeScreenAd = null
            clearCurrentAd(false)
            reportShowFailure(content, error)
            if (autoReloadEnabled) {
                startLoad(null, 1)
            }
        }
    }

    /**
     * Cancels the shared pendingJob before the base reset; dismissEvents are posted only for a
     * partial reset with no active screen ad and at least one listener.
     */
    override fun clearCurrentAd(fullReset: Boolean) {
        pendingJob?.cancel()
        pendingJob = null
        super.clearCurrentAd(fullReset)
        if (!fullReset && activeScreenAd == null && dismissEvents.head != null) {
            CASHandler.post {
                fireDismissEvents(this)
            }
        }
    }

    fun reportShowFailure(content: MediationAd?, error: AdError) {
        val source = if (content == null) "null"
        else if (content.networkId == 32) content.sourceName else AdNetwork.getName(content.networkId)
        val message = "Show Failed: $error"
        Log.println(Log.ERROR, "CAS.AI", "$logTag > $source: $message")
        // With autoShow true, codes 1, 11, 12 and 13 are not sent to the callback, e.g. code 12
        // reaches it only for manual shows; the event below is still written in both cases.
        if (!autoShow
            || (error.code != 1 && error.code != 11 && error.code != 12 && error.code != 13)
        ) {
            try {
                callback?.onAdFailedToShow(request.format, error)
                finishCallback()
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "$logTag: On Ad Failed To Show" + ErrorFormatter.format(e, StringBuilder(": ")))
            }
        }
        resetCallback(null)
        val eventJob = AdAdapterRegistry.createEvent(8, request.casId)
        if (eventJob != null) {
            val writer = eventJob.writer
            writer.name("error_code")
            writer.value(error.code)
            writer.name("show_mode")
            writer.value(if (autoShow) "A" else "M")
            val info = currentImpression
            // Impression details are attached only when both the content and an impression exist;
            // otherwise the event carries just the format.
            if (content != null && info != null) {
                eventJob.setContent(info, null)
            } else {
                eventJob.format = request.format
            }
            CASHandler.execute(eventJob)
        }
    }

    fun finishCallback(): AdCallback? {
        request as ScreenAdRequest
        return null
    }

    companion object {
        val idCounter = AtomicLong(0L)

        /**
         * Shared across every controller and format; tryShowAd, startLoad and onAdLoaded all test
         * it to detect a screen ad in progress.
         */
        var activeScreenAd: ScreenAdController? = null
        /**
         * Shared job cancelled by onAdShowed and clearCurrentAd in whichever controller runs them.
         */
        var pendingJob: CASJob? = null

        /**
         * Picks the cached ad to show. Among bidding loaders that are not busy and hold a ready ad
         * that is not a MediationAdBid, the highest bidPrice wins. On equal prices the later loader
         * replaces the earlier one.
         */
        fun findCachedAd(loaders: AdLoaderController): MediationScreenAd? {
            var bidWinner: AdLoadController? = null

            for (loader in loaders.bidding.units) {
                if (!loader.isBusy) {
                    val ad = loader.ad
                    if (ad != null && ad !is MediationAdBid) {
                        if (bidWinner == null || !(bidWinner.request.bidPrice > loader.request.bidPrice)) {
                            bidWinner = loader
                        }
                    }
                }
            }

            // With no bid winner the price falls back to -10.0, so any ready waterfall unit priced
            // above that wins; a waterfall unit replaces the bid winner only at a strictly higher
            // price, e.g. bid 1.5 against waterfall 1.5 keeps the bid.
            val bidWinnerPrice = bidWinner?.request?.bidPrice ?: -10.0
            val waterfallWinner = loaders.waterfall.findReadyUnit()
            if (waterfallWinner != null && bidWinnerPrice < waterfallWinner.request.bidPrice) {
                bidWinner = waterfallWinner
            }
            // The ad is taken from the winning loader; a result that is not a MediationScreenAd
            // yields null.
            return bidWinner?.takeAd() as? MediationScreenAd
        }

        fun dispatchAdClosed(model: ScreenAdController, content: MediationAd) {
            model.onAdClosed(content)
        }

        /**
         * Exceptions from the app's onAdShowed are logged so they do not escape the posted
         * main-thread task.
         */
        fun notifyAdShown(model: ScreenAdController, impression: MediationAdContent) {
            try {
                model.callback?.onAdShowed(impression)
                model.finishCallback()
            } catch (e: Throwable) {
                Log.println(Log.ERROR, "CAS.AI", "${model.logTag}: On Ad Shown" + ErrorFormatter.format(e, StringBuilder(": ")))
            }
        }

        fun fireDismissEvents(model: ScreenAdController) {
            AdEventUtils.dispatch(model.dismissEvents)
        }

        /**
         * Entry point for the task posted by scheduleShow; immediate is passed through as
         * canRetry.
         */
        fun dispatchShowRetry(model: ScreenAdController, immediate: Boolean) {
            model.tryShowAd(immediate)
        }
    }
}
