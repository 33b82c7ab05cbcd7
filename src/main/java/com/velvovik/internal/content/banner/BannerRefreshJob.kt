/*
 * Counts how long a banner stays mostly on screen and reloads it once a refresh interval is
 * reached. The interval is the renderer's validPriority when it is zero or more, otherwise the
 * global refresh setting. resumeRefresh sets the refreshScheduled flag and posts the job; each
 * later run adds one to visibleSeconds while the banner is mostly visible. The job reloads the ad
 * when the count reaches the interval, and cancel removes pending callbacks. The renderer is held
 * through a weak reference, so the job stops on its own once the renderer is gone or destroyed.
 */
package com.velvovik.internal.content.banner

import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.View
import com.velvovik.internal.WeakRefHolder
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

internal class BannerRefreshJob(renderer: BannerViewAd) : CASJob {

    @JvmField
    val rendererRef = WeakRefHolder(WeakReference(renderer))

    @JvmField
    var handler: Handler? = null

    @JvmField
    val refreshScheduled = AtomicBoolean(false)

    @Volatile
    @JvmField
    var visibleSeconds = 0

    /**
     * Starts counting only for a loaded, unpaused, live banner; a stored visibleSeconds lets
     * counting resume where cancel left it.
     */
    fun resumeRefresh(renderer: BannerViewAd) {
        if (renderer.currentAd == null) return
        if (renderer.paused || renderer.destroyed) return
        val refresh = if (renderer.validPriority < 0) CAS.settings.getRefreshInterval() else renderer.validPriority
        // An interval below 1 turns refresh off. With an interval of 30 and visibleSeconds of 10,
        // counting resumes; with visibleSeconds of 40, nothing is scheduled.
        if (refresh < 1 || refresh < visibleSeconds)  return
        // getAndSet keeps repeated calls from posting the job more than once.
        if (refreshScheduled.getAndSet(true)) return
        if (CAS.settings.getDebugMode()) Log.println(
            Log.VERBOSE, "CAS.AI", renderer.getLogTag() +
                    ": Refresh ad resumed from $visibleSeconds sec"
        )
        CASHandler.postDelayed(1000, this)
    }

    override fun isActive(): Boolean {
        return refreshScheduled.get()
    }

    override fun attachHandler(handler: Handler) {
        this.handler = handler
    }

    // Counts the seconds during which more than half of the banner is visible
    // and requests a new ad once the refresh interval is reached.
    override fun run() {
        if (!refreshScheduled.get()) return
        val renderer = rendererRef.ref?.get()
        val bannerView = renderer?.bannerView
        // Clearing the flag makes isActive return false, so the job stops once the renderer is
        // gone or destroyed.
        if (renderer == null || bannerView == null || renderer.destroyed) {
            refreshScheduled.set(false)
            return
        }
        if (bannerView.visibility == View.VISIBLE) {
            val rect = Rect()
            if (bannerView.getLocalVisibleRect(rect)) {
                // Both sides must be strictly over half. For a 320x50 banner, a 200x26 visible
                // area counts, because 200 > 160 and 26 > 25.
                if (rect.width() > bannerView.width / 2 &&
                    rect.height() > bannerView.height / 2
                ) {
                    visibleSeconds++
                    val refresh = if (renderer.validPriority < 0) {
                        CAS.settings.getRefreshInterval()
                    } else {
                        renderer.validPriority
                    }
                    if (1 <= refresh && refresh <= visibleSeconds) {
                        // The flag is cleared before startLoad so that a later resumeRefresh can
                        // schedule the job again.
                        refreshScheduled.set(false)
                        if (CAS.settings.getDebugMode()) Log.println(
                            Log.VERBOSE, "CAS.AI", renderer.getLogTag() +
                                    ": Refresh ad after $visibleSeconds sec"
                        )
                        // The count restarts from zero for the newly loaded ad.
                        visibleSeconds = 0
                        renderer.startLoad(null, 2)
                    }
                }
            }
        }
    }

    override fun cancel() {
        // Only a job that is still scheduled logs and removes callbacks, so a second cancel does
        // nothing.
        if (refreshScheduled.getAndSet(false)) {
            rendererRef.ref?.get()?.let {
                if (CAS.settings.getDebugMode()) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI", it.getLogTag() +
                                ": Refresh ad paused after $visibleSeconds sec"
                    )
                }
            }

            handler?.removeCallbacks(this)
            // A later run needs a handler attached again through attachHandler before this
            // callback can be removed again.
            handler = null
        }
    }
}
