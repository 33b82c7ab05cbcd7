package com.velvovik.internal.content

import com.velvovik.mediation.core.MediationAd
import java.lang.ref.WeakReference

/** Hands a loaded ad to its loader after the loaded callback's delay, unless the loader is gone. */
internal class LoadedCallbackTask(
    private val ref: WeakReference<ContentAdLoader>,
    private val ad: MediationAd
) : Runnable {
    override fun run() {
        val loader = ref.get() ?: return
        loader.loadTask = null
        // The load cycle ends here, so a later load may start.
        loader.loaded = false
        loader.onContentLoaded(ad)
    }
}

/** Loads the loader's format again, unless the loader is gone. */
internal class ReloadTask(private val ref: WeakReference<ContentAdLoader>) : Runnable {
    override fun run() {
        val loader = ref.get() ?: return
        loader.loadTask = null
        loader.loadAd(loader.request.format)
    }
}

/** The details of a shown ad beyond its public info. */
internal interface AdContentDetails : com.velvovik.sdk.AdContentInfo
