/*
 * Shows a winning bid's markup in a web view that fills this frame, and reports the banner's
 * events to one listener. Loading runs on the main looper. Being attached to a window reports
 * displayed, and destroy drops the listener before it frees the web view.
 */
package com.velvovik.adapters.exchange.api.rendering

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.configuration.AdConfiguration
import com.velvovik.adapters.exchange.rendering.bidding.BannerBidListener
import com.velvovik.adapters.exchange.rendering.bidding.BidInfo

/** A banner that shows the winning bid's markup in a web view. */
class BannerView(context: Context, private val config: AdConfiguration) : FrameLayout(context) {
    private var listener: BannerBidListener? = null
    val adView by lazy { AdView(context) }

    fun setActivityForVideo(activity: Activity) {
        adView.setActivity(activity)
    }

    /** Answers on the main looper: loaded with the markup shown, or failed for an empty markup. */
    fun loadAd(bid: BidInfo, listener: BannerBidListener, extra: Any?) {
        this.listener = listener
        Handler(Looper.getMainLooper()).post {
            // Read inside the post, so a destroy that runs before the post leaves no one to
            // answer.
            val current = this.listener ?: return@post
            if (bid.adMarkup.isBlank()) {
                current.onAdFailed(AdException("No bids: empty ad markup"))
                return@post
            }
            adView.showMarkup(bid.adMarkup)
            removeAllViews()
            addView(adView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // Reads the field at click time, so clicks after destroy report nothing.
            adView.setOnClickListener { this.listener?.onAdClicked() }
            current.onAdLoaded()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fires on every attach, re-attaches included, but only while a listener set by loadAd has
        // not been cleared by destroy.
        listener?.onAdDisplayed()
    }

    fun destroy() {
        listener = null
        removeAllViews()
        adView.destroy()
    }
}
