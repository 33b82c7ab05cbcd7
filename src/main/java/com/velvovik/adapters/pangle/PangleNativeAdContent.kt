/*
 * Adapts a loaded Pangle native ad into mediation native content. The constructor copies the text,
 * icon and media flags from the ad data once. The ad-choices logo and media views are built on
 * demand, and registerView hands the host's views to the SDK with this object as the interaction
 * listener.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import kotlin.math.roundToInt

internal class PangleNativeAdContent(
    private val nativeAd: PAGNativeAd,
    placementId: String
) : MediationNativeAdContent(),
    PAGNativeAdInteractionListener {

    init {
        networkId = 24
        unitId = placementId
        val adData = nativeAd.nativeAdData
        headline = adData.title
        body = adData.description
        callToAction = adData.buttonText
        // The icon URI stays null when the ad has no icon or the icon has no image URL.
        iconUri = adData.icon?.imageUrl?.let { Uri.parse(it) }
        adLabel = null
        hasVideoContent = adData.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo
        mediaMinWidth = 0
        // Media content is reported whenever a media view exists, whether or not it is video.
        hasMediaContent = adData.mediaView != null
    }

    override fun createAdChoicesView(context: Context): View? {
        val logoView = nativeAd.nativeAdData?.adLogoView ?: return null
        // The logo is 25 by 15 dp converted to pixels, so a density of 2.0 gives 50 by 30 px.
        val density = context.resources.displayMetrics.density
        logoView.layoutParams = FrameLayout.LayoutParams(
            (25f * density).roundToInt(),
            (15f * density).roundToInt()
        )
        return logoView
    }

    override fun createMediaView(context: Context): View? {
        return nativeAd.nativeAdData?.mediaView
    }

    override fun registerView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        // Only the call-to-action view, if any, goes into this second list. The other clickable
        // views come from assets.clickableViews.
        val cta = ArrayList<View>()
        assets.callToActionView?.let {
            cta.add(it)
        }
        nativeAd.registerViewForInteraction(
            view,
            assets.clickableViews,
            cta,
            null,
            this
        )
    }

    override fun onAdDismissed() {
    }

    /**
     * Impressions and clicks are forwarded only when the listener is non-null.
     */
    override fun onAdShowed() {
       listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
       listener?.onAdClicked(this)
    }
}
