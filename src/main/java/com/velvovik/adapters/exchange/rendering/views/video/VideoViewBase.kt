/*
 * Receives a native video's load result. NativeRenderer calls at most one of the two methods for
 * each loadAd, and both do nothing unless overridden.
 */
package com.velvovik.adapters.exchange.rendering.views.video

import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.api.rendering.NativeRenderer
import com.velvovik.adapters.exchange.rendering.models.AdDetails

/** Listener of a native video load. */
open class VideoViewBase {
    open fun onLoaded(view: NativeRenderer, adDetails: AdDetails) {}
    open fun onLoadFailed(view: NativeRenderer, exception: AdException) {}
}
