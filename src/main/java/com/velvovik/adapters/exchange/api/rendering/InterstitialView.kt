/*
 * Keeps a bid after a successful load and, on show or showVideo, puts its markup in a web view
 * inside a full-screen dialog below a Close button. loadAd has to finish first: until the posted
 * check stores the bid, both show calls return without doing anything. Clicks on the web view,
 * presses of Close and dismissal of the dialog are all reported to the listener.
 */
package com.velvovik.adapters.exchange.api.rendering

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.configuration.AdConfiguration
import com.velvovik.adapters.exchange.rendering.bidding.BidInfo
import com.velvovik.adapters.exchange.rendering.bidding.InterstitialBidListener
import com.velvovik.adapters.exchange.rendering.models.AdDetails

/** A full-screen ad: the bid's markup in a dialog with a Close button. */
class InterstitialView(private val context: Context) {
    private var listener: InterstitialBidListener? = null
    private var bid: BidInfo? = null
    private var dialog: Dialog? = null
    /**
     * Applied as the alpha of the whole dialog layout, Close button and ad together; 1 means fully
     * opaque.
     */
    private var backgroundOpacity = 1f
    val adView by lazy { AdView(context) }
    val interstitialManager = InterstitialManager()

    fun setInterstitialViewListener(listener: InterstitialBidListener?) {
        this.listener = listener
    }

    fun setPubBackGroundOpacity(opacity: Float) {
        backgroundOpacity = opacity
    }

    /** Answers on the main looper: loaded, or failed for an empty markup. */
    fun loadAd(config: AdConfiguration, bid: BidInfo) {
        Handler(Looper.getMainLooper()).post {
            // If no listener is set when the post runs, the bid is neither checked nor kept.
            val current = listener ?: return@post
            if (bid.adMarkup.isBlank()) {
                current.onAdFailed(this, AdException("No bids: empty ad markup"))
            } else {
                this.bid = bid
                current.onAdLoaded(this, AdDetails())
            }
        }
    }

    fun show(activity: Activity) {
        val markup = bid?.adMarkup ?: return
        adView.showMarkup(markup)
        open(activity)
    }

    /** Shows a VAST creative; the Close button ends it, which counts as completed. */
    fun showVideo(activity: Activity, config: AdConfiguration) {
        val markup = bid?.adMarkup ?: return
        adView.showVideo(markup)
        open(activity)
    }

    private fun open(activity: Activity) {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.alpha = backgroundOpacity
        val close = Button(activity)
        close.text = "Close"
        (adView.parent as? LinearLayout)?.removeView(adView)
        layout.addView(close)
        layout.addView(adView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        adView.setOnClickListener { listener?.onAdClicked(this) }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(layout)
        dialog.setOnDismissListener { listener?.onAdClosed(this) }
        // Pressing Close reports completed first, then the dismiss reports closed through the
        // dismiss listener.
        close.setOnClickListener {
            listener?.onAdCompleted(this)
            dialog.dismiss()
        }
        this.dialog = dialog
        dialog.show()
        // Reported right after dialog.show is called, without waiting for the page to load.
        listener?.onAdDisplayed(this)
    }

    fun destroy() {
        // Cleared first, so the dismiss below raises no closed event.
        listener = null
        dialog?.dismiss()
        dialog = null
        adView.destroy()
    }

    class InterstitialManager {
        private val renderSettings = RenderSettings()
        fun getRenderSettings(): RenderSettings = renderSettings
    }

    /** closeDelayShort: the Close button may come early (videos); enableSound: play with sound. */
    class RenderSettings {
        var closeDelayShort: Boolean = false
        var enableSound: Boolean = false
    }
}
