package com.cleversolutions.ads.android

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velvovik.internal.content.banner.BannerViewAd
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.velvovik.sdk.AdFormat

/** The banner view an app places: it loads, refreshes and shows banners of one SDK id. */
class CASBannerView @JvmOverloads constructor(
    context: Context,
    casId: String = "",
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, "", attrs, 0)

    internal val ad = BannerViewAd(context, this, casId, attrs, defStyle)

    fun setAdListener(listener: AdViewListener?) {
        ad.viewListener = listener
    }

    fun setSize(size: AdSize) {
        ad.setAdSize(size)
    }

    /** Turning autoload on loads a new banner only while this view is on screen (attached to a window). */
    fun setAutoloadEnabled(enabled: Boolean) {
        ad.autoReloadEnabled = enabled
        if (enabled && !ad.loaded && !ad.loading && isAttachedToWindow) ad.loadAd(AdFormat.BANNER)
    }

    fun load() {
        ad.loadAd(AdFormat.BANNER)
    }

    fun destroy() {
        ad.destroyed = true
        ad.clearCurrentAd(false)
        ad.refresher.cancel()
    }

    /** The refresh counts only while the banner's window shows it. */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        ad.paused = visibility != VISIBLE
        if (ad.paused) ad.refresher.cancel() else ad.refresher.resumeRefresh(ad)
    }
}
