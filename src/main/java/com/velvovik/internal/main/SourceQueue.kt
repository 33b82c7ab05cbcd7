package com.velvovik.internal.main

import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.sdk.AdFormat

/** A main adapter's mediation settings and, per format, the sources still to be tried. */
internal class SourceQueue {
    val lock = Any()

    @Volatile
    var settings = AdapterSettings()

    val formatSources = arrayOfNulls<MutableList<MediationInfoItem>>(7)

    fun releaseSource(format: AdFormat, source: MediationInfoItem) {
        synchronized(lock) {
            formatSources[format.index]?.remove(source)
        }
    }
}
