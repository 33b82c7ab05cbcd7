/*
 * Adapts a parsed native response into mediation native content. The constructor copies text
 * fields, images, aspect ratio and an optional video renderer. Impression trackers are sent one at
 * a time, each finished one triggering the next through onTrackingFinished, and the mediation
 * impression is reported after the last. A click opens the click URL or the fallback URL, sends
 * click trackers on the first success and reports the click. With a renderer present it is the
 * media view; otherwise a fallback view from the base class is made once and reused.
 */
package com.velvovik.adapters.exchange.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.exchange.nativead.NativeAdResponse
import com.velvovik.adapters.exchange.rendering.utils.helpers.IntentUtils
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.api.MediationTrackingURLCallback
import com.velvovik.sdk.nativead.NativeAdAssetViews

class ExchangeNativeAdContent(data: NativeAdResponse) : MediationNativeAdContent(), MediationTrackingURLCallback {

    private val videoView = data.renderer

    private val clickUrl = data.clickUrl

    private val clickTrackers = data.clickTrackers

    private val impressionTrackers = data.impressionTrackers

    private val privacyUrl: String? = data.privacyUrl

    private var fallbackView: View? = null
    private val fallbackUrl: String? = data.fallbackUrl

    init {
        headline = data.title

        // Each text field takes the first of the listed dataValues lookups that is not null. For
        // example, with nothing at 2 and a value at 10, body is the value at 10.
        body = (data.dataValues.getOrNull(2)
            ?: data.dataValues.getOrNull(10)
            ?: data.dataValues.getOrNull(9)
            ?: data.dataValues.getOrNull(0))

        callToAction = data.dataValues.getOrNull(12)

        advertiser = (data.dataValues.getOrNull(1)
            ?: data.dataValues.getOrNull(11)
            ?: data.dataValues.getOrNull(8))

        price = (data.dataValues.getOrNull(7)
            ?: data.dataValues.getOrNull(6))

        // A rating that is missing or not a number leaves starRating null.
        starRating = (data.dataValues.getOrNull(3))?.toDoubleOrNull()

        reviewCount = (data.dataValues.getOrNull(4)
            ?: data.dataValues.getOrNull(5))

        iconUri = data.mainImage?.url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }

        // Media is treated as absent until a non-empty icon URL or a video renderer is found. The
        // aspect ratio is set only for a positive width and a non-zero height, so 1200x600 gives
        // 2.0.
        hasMediaContent = false
        data.icon?.run {
            if (url.isNotEmpty()) {
                hasMediaContent = true
                mediaImageUri = Uri.parse(url)
                if (width > 0) {
                    if (height == 0 || height == null) return@run
                    mediaAspectRatio = width.toFloat() / height
                }
            }
        }


        // A video renderer overrides the image ratio with the creative's size when both sides are
        // positive, and this object becomes the video click listener.
        if (videoView != null) {
            hasMediaContent = true
            hasVideoContent = true
            videoView.setOnClickVideoListener(this)
            val model = videoView.adView?.getAdModel()
            val creative = model?.getCreativeModel()
            if (creative != null && creative.getHeight() > 0 && creative.getWidth() > 0) {
                mediaAspectRatio = creative.getWidth().toFloat() / creative.getHeight()
            }
        }
    }

    override fun onTrackingFinished(url: String) {
        // The tracker is done: the next one goes out, and the impression is reported after the last.
        impressionTrackers.remove(url)
        trackImpression()
    }

    override fun createAdChoicesView(context: Context) = createPrivacyView(context, privacyUrl)

    override fun createMediaView(context: Context) = if (videoView != null) {
        videoView.setAutoPlay(true)
        videoView
    } else {
        // The fallback view is cached so repeated calls return the same view, which registerView
        // then adds to the clickable views.
        fallbackView ?: super.createMediaView(context).also { fallbackView = it }
    }

    override fun onAdViewVisible(view: View) {
        trackImpression()
    }

    override fun unregisterView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        super.unregisterView(view, container, assets)
        videoView?.stop()
    }

    override fun registerView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val clicks = assets.clickableViews
        if (videoView != null) {
            // The renderer gets the activity only if the context service has one. Playback starts
            // on registration, and unregisterView stops it.
            listener.getContextService().getActivityOrNull()?.let {
                videoView.adView?.setActivity(it)
            }
            videoView.start()
        } else {
            fallbackView?.let { clicks.add(it) }
        }
        registerClickableViews(clicks)
        registerImpressionView(view)
    }

    private fun trackImpression() {
        // While impression trackers are left, the first is sent, with this object as callback; the
        // impression is reported once none is left.
        impressionTrackers.firstOrNull()?.let {
            MediationAdFactory.sendTrackingUrl(it, this)
            return
        }
        listener?.onAdImpression(this)
    }

    private fun tryOpenLink(view: View): Boolean {
        val context = view.context
        try {
            IntentUtils.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)))
            return true
        } catch (e: Exception) {
        }
        // Any exception from the first launch falls through to the fallback URL. A result of false
        // means neither link opened, and onClick then does nothing.
        if (fallbackUrl.isNullOrEmpty()) return false

        try {
            IntentUtils.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)))
            return true
        } catch (e: Exception) {
            return false
        }
    }

    override fun onClick(view: View?) {
        if (view != null && tryOpenLink(view)) {
            if (clickTrackers.isNotEmpty()) {
                clickTrackers.forEach {
                    MediationAdFactory.sendTrackingUrl(it, null)
                }
                // Cleared so click trackers go out only on the first successful click, while the click is
                // still reported on every one.
                clickTrackers.clear()
            }
            listener?.onAdClicked(this)
        }
    }

    override fun destroy() {
        super.destroy()
        videoView?.destroy()
    }

}
