/*
 * Polls a view on the main handler until it has stayed on screen long enough, then notifies the ad
 * content once and stops. The view and content are held weakly, so polling ends silently once the
 * view is gone.
 */
package com.velvovik.internal.content.nativead

import android.graphics.Rect
import android.view.View
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference

internal class ViewVisibilityTracker(
    view: View,
    adContent: MediationNativeAdContent
) : Runnable {

    /**
     * Weak references keep the repeating task from holding the view or content in memory.
     */
    @JvmField
    val viewRef = WeakReference(view)
    @JvmField
    val contentRef = WeakReference(adContent)
    @JvmField
    var lastCheckTime = System.currentTimeMillis()
    @JvmField
    var visibleTimeMs = 0L

    init {
        // Tracking starts as soon as the object is built, with the first check queued on the main
        // thread.
        CASHandler.mainHandler.post(this)
    }

    // Notifies the content once the view has stayed visible for 500 ms, rechecking every 250 ms
    override fun run() {
        val view = viewRef.get() ?: return
        val rect = Rect()
        val visible = view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0
        val now = System.currentTimeMillis()
        if (visible) {
            // Time since the previous check is added while visible. For example, a view visible
            // from construction gains about 0 ms on the first run, then about 250 ms per run, and
            // fires on the second delayed run.
            visibleTimeMs += now - lastCheckTime
            if (visibleTimeMs >= 500L) {
                // Returning without reposting ends the polling after the single notification.
                contentRef.get()?.onAdViewVisible(view)
                return
            }
        } else {
            // A single hidden check resets the total, so the 500 ms must be continuous.
            visibleTimeMs = 0L
        }

        lastCheckTime = now
        CASHandler.mainHandler.postDelayed(this, 250L)
    }
}
