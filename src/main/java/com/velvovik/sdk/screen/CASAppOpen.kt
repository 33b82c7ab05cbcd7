/*
 * Wraps an anonymous screen ad controller made for the app-open format. Load and show go straight
 * to that controller. The content callback is kept on the controller's request rather than in this
 * class.
 */
package com.velvovik.sdk.screen

import android.app.Activity
import android.content.Context
import com.velvovik.internal.content.screen.ScreenAdController
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.sdk.AdFormat

/** An app-open ad of one SDK id: the screen controller of the APP_OPEN format. */
class CASAppOpen @JvmOverloads constructor(casId: String, context: Context? = null) {

    internal val unit = object : ScreenAdController(context, casId, AdFormat.APP_OPEN) {}

    /**
     * Each read and write casts the request to ScreenAdRequest, so a request of any other type
     * throws.
     */
    var contentCallback: ScreenAdContentCallback?
        get() = (unit.request as ScreenAdRequest).callback
        set(value) {
            (unit.request as ScreenAdRequest).callback = value
        }

    fun load(context: Context?) {
        unit.startLoad(context, 0)
    }

    fun show(activity: Activity) {
        unit.show(activity, false)
    }
}
