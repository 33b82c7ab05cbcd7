/*
 * Holds what a rendering view is given. Format, rewarded and native change only through their
 * setters, while size and sound are open fields. A new instance is a banner with no size, not
 * rewarded, not native and with sound off.
 */
package com.velvovik.adapters.exchange.configuration

import android.util.Size
import com.velvovik.adapters.exchange.api.data.CreativeType

/** What a rendering view is asked to show: format, size, rewarded, native, sound. */
class AdConfiguration {
    var size: Size? = null
    var enableSound: Boolean = false
    var adFormat: CreativeType = CreativeType.BANNER
        private set
    var isRewarded: Boolean = false
        private set
    var isNativeAd: Boolean = false
        private set

    fun setAdFormat(format: CreativeType) {
        adFormat = format
    }

    fun setRewarded(rewarded: Boolean) {
        isRewarded = rewarded
    }

    fun setNativeAd(nativeAd: Boolean) {
        isNativeAd = nativeAd
    }
}
