package com.velvovik.adapters.vungle

import com.cleversolutions.ads.AdError
import com.vungle.ads.VungleError

/** A Vungle load or play error as the SDK's error: a bad placement is a configuration error. */
internal fun VungleError.toAdError(): AdError = when (code) {
    VungleError.INVALID_PLACEMENT_ID -> AdError(10, errorMessage)
    VungleError.AD_NOT_LOADED -> AdError.NOT_READY
    else -> AdError(0, errorMessage)
}
