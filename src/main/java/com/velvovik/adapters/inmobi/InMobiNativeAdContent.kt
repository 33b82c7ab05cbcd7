/*
 * Wraps a loaded InMobiNative as mediation native content. The constructor fills text, icon,
 * rating, price, store and media ratio from the native ad and its custom JSON. The media view is a
 * FrameLayout created on first request, and InMobi's primary view is added to it after layout,
 * once the frame's width is known. registerView resumes the native ad and routes clicks on the
 * asset views to InMobi. unregisterView pauses it, and destroy releases it.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.inmobi.ads.InMobiNative

internal class InMobiNativeAdContent(ad: InMobiNative) : MediationNativeAdContent(), View.OnClickListener {

    private val nativeAd = ad
    private var layout: FrameLayout? = null

    init {
        headline = ad.adTitle
        body = ad.adDescription
        callToAction = ad.adCtaText
        // isVideo may be null, and only true counts as video.
        hasVideoContent = ad.isVideo == true

        // An empty icon URL means no icon instead of being parsed.
        iconUri = ad.adIconUrl?.let { if (it.isEmpty()) null else Uri.parse(it) }
        // Default media aspect ratio until the content reports its own
        mediaAspectRatio = 1.9050859f

        ad.customAdContent?.let { customContent ->
            starRating = customContent.opt("rating")?.toString()?.toDoubleOrNull()
            price = customContent.opt("price")?.toString()

            if (customContent.has("package_name"))
                store = "Google Play"

            customContent.optJSONObject("screenshots")?.let { screenshots ->
                val aspect = screenshots.optDouble("aspectRatio")
                // optDouble gives NaN for a missing or non-numeric key, and then the current ratio
                // is kept.
                if (!aspect.isNaN())
                    mediaAspectRatio = aspect.toFloat()
                mediaImageUri = screenshots.opt("url")?.toString()
                    ?.let { if (it.isEmpty()) null else Uri.parse(it) }
            }
            // For video ads the video ratio is applied after the screenshot ratio, so it overrides
            // it.
            if (hasVideoContent) {
                customContent.optJSONObject("video")?.let { video ->
                    val aspect = video.optDouble("aspectRatio")
                    if (!aspect.isNaN())
                        mediaAspectRatio = aspect.toFloat()
                }
            }
        }
        // If the star rating is still null, adRating is used. A value of exactly 0.0 is reset to null.
        if (starRating == null) {
            starRating = ad.adRating.toDouble()
            if (starRating == 0.0) starRating = null
        }
    }

    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
        layout = null
    }

    override fun isExpired(): Boolean {
        // The content also counts as expired once InMobi no longer reports the ad as ready.
        return super.isExpired() || !nativeAd.isReady
    }

    override fun createAdChoicesView(context: Context): View? {
        return null
    }

    override fun createMediaView(context: Context): View? {
        // The same frame is returned on every call until destroy clears it.
        return layout ?: FrameLayout(context).also {
            it.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // Posted so the frame has been laid out and has a width when the primary view is
            // requested.
            it.post { attachPrimaryView(this, context, it) }
            layout = it
        }
    }

    companion object {
        private fun attachPrimaryView(
            content: InMobiNativeAdContent, context: Context, layout: FrameLayout
        ) {
            content.nativeAd.getPrimaryViewOfWidth(context, null, layout, layout.width)?.let { view ->
                layout.addView(view)
                val height = view.layoutParams.height
                // Example: a view of 600 by 300 gives a ratio of 2.0; a height of zero or less
                // keeps the earlier ratio.
                if (height > 0) content.mediaAspectRatio = view.layoutParams.width.toFloat() / height
            }
        }
    }

    override fun registerView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews, listener: MediationAdListener
    ) {
        // Only the listed clickable views report clicks, through onClick.
        assets.clickableViews.forEach { it.setOnClickListener(this) }
        // The InMobi ad is resumed here and paused in unregisterView.
        nativeAd.resume()
    }

    override fun unregisterView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews
    ) {
        nativeAd.pause()
    }

    override fun onClick(v: View?) {
        nativeAd.reportAdClickAndOpenLandingPage()
    }
}
