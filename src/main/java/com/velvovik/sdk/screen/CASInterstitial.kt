/*
 * Wraps an interstitial ad unit. Load and show go straight to the unit. The content callback and
 * the autoload and autoshow flags are stored on the unit or its request, not in this class.
 */
package com.velvovik.sdk.screen

import android.app.Activity
import android.content.Context
import com.velvovik.internal.content.screen.InterstitialAdUnit
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.sdk.AdFormat

/** An interstitial ad of one SDK id: load it, then show it on an activity. */
class CASInterstitial @JvmOverloads constructor(casId: String, context: Context? = null) {

    internal val unit = InterstitialAdUnit(context, casId)

    /**
     * Casts the unit's request to ScreenAdRequest on each access, so a request of another type
     * throws.
     */
    var contentCallback: ScreenAdContentCallback?
        get() = (unit.request as ScreenAdRequest).callback
        set(value) {
            (unit.request as ScreenAdRequest).callback = value
        }

    fun setAutoloadEnabled(enabled: Boolean) {
        unit.autoReloadEnabled = enabled
    }

    fun setAutoshowEnabled(enabled: Boolean) {
        unit.autoShowEnabled = enabled
    }

    fun load(context: Context?) {
        unit.startLoad(context, 0)
    }

    fun show(activity: Activity) {
        unit.show(activity, false)
    }
}
