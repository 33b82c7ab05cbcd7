package com.velvovik.adapters.exchange.api.rendering

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.configuration.AdConfiguration
import com.velvovik.adapters.exchange.rendering.models.AdDetails
import com.velvovik.adapters.exchange.rendering.views.video.VideoViewBase

/** The media view of a native ad with a VAST video: loads the tag into its web view and plays it. */
class NativeRenderer(context: Context, private val config: AdConfiguration) : FrameLayout(context) {
    private var listener: VideoViewBase? = null
    private var autoPlay = false
    /** The web view the tag plays in, made on the main thread when the tag loads. */
    var adView: AdView? = null
        private set
    private var destroyed = false
    var isPlaying = false
        private set

    fun setVideoViewListener(listener: VideoViewBase?) {
        this.listener = listener
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setOnClickVideoListener(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }

    /** Answers the listener on the main looper: loaded, or failed for a blank tag. */
    fun loadAd(config: AdConfiguration, vastTag: String) {
        Handler(Looper.getMainLooper()).post {
            if (destroyed) return@post
            if (vastTag.isBlank()) {
                listener?.onLoadFailed(this, AdException("No video: empty VAST tag"))
                return@post
            }
            val view = AdView(context)
            adView = view
            view.showVideo(vastTag)
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            listener?.onLoaded(this, AdDetails())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoPlay) start()
    }

    fun start() {
        isPlaying = true
    }

    fun stop() {
        isPlaying = false
    }

    fun destroy() {
        destroyed = true
        stop()
        listener = null
        removeAllViews()
        adView?.destroy()
        adView = null
    }
}
