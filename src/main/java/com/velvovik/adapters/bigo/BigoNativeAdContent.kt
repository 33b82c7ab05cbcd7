/*
 * Adapts a loaded Bigo native ad into mediation native content. init copies the text and media
 * details into the base fields at construction. createMediaView and createAdChoicesView supply
 * Bigo's own views. registerView tags the app's asset views and binds them through
 * registerViewForInteraction. createMediaView must run before registerView for a media view to be
 * bound; destroy releases the SDK ad and leaves the object permanently expired.
 */
package com.velvovik.adapters.bigo

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import kotlin.math.roundToInt
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd

class BigoNativeAdContent(ad: NativeAd, placementId: String) :
    MediationNativeAdContent(), AdInteractionListener {

    /**
     * Nullable so destroy can release the SDK ad. After that, isExpired returns true and registerView throws.
     */
    private var nativeAd: NativeAd? = ad
    /**
     * Holds the view from the first createMediaView call so that registerViewForInteraction gets
     * the same instance.
     */
    private var mediaView: MediaView? = null

    init {
        networkId = 19
        unitId = placementId
        headline = ad.getTitle()
        body = ad.getDescription()
        callToAction = ad.getCallToAction()
        val warning = ad.getWarning()
        // A non-empty warning takes the advertiser slot. Otherwise the advertiser is used, and an
        // empty advertiser becomes null; for example, warning "" and advertiser "" give null.
        advertiser = if (!warning.isNullOrEmpty()) warning else ad.getAdvertiser().ifEmpty { null }

        // Only the VIDEO creative type marks the content as video.
        hasVideoContent = ad.getCreativeType() == NativeAd.CreativeType.VIDEO

        // The drawable is fully transparent. The icon view itself is handed to the SDK in
        // registerView.
        if (ad.hasIcon()) icon = ColorDrawable(0)
        mediaMinWidth = 0
        mediaAspectRatio = ad.getMediaContentAspectRatio()

        creativeId = ad.getCreativeId()
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isExpired(): Boolean {
        // `!= false` is true both after destroy (null) and when the SDK reports expiry.
        return super.isExpired() || nativeAd?.isExpired != false
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
    }

    override fun onAdError(error: AdError) {
        listener?.onAdFailedToShow(this, BigoAdapterUtils.toCasError(error))
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
    }

    override fun createAdChoicesView(context: Context): View? {
        return AdOptionsView(context).apply {
            // The size is 20 dp in pixels: density 2.0 gives 40 px, and density 2.625 gives 52.5,
            // which rounds to 53.
            val size = (context.resources.displayMetrics.density * 20).roundToInt()
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun createMediaView(context: Context): View {
        // Created once and cached so registerViewForInteraction receives the same MediaView. It
        // stays null if createMediaView was never called.
        return mediaView ?: MediaView(context).also {
            mediaView = it
        }
    }

    override fun registerView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        // Throws after destroy has cleared the ad.
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()

        // An expired ad reports onAdExpired to the passed listener and binds nothing.
        if (nativeAd.isExpired) {
            listener.onAdExpired(this)
            return
        }

        // Tag asset views so the Bigo SDK can identify them
        assets.headlineView?.tag = 2
        assets.bodyView?.tag = 6
        assets.callToActionView?.tag = 7
        // The tag agrees with init: 8 when the advertiser slot shows the warning, and 3 when it
        // shows the advertiser.
        assets.advertiserView?.tag = if (nativeAd.getWarning().isNotEmpty()) {
            8
        } else {
            3
        }

        var optionsView: AdOptionsView? = null
        // Only the container's first child is checked, and only an AdOptionsView, as
        // createAdChoicesView builds, is used; anything else leaves null.
        assets.adChoicesView?.getChildAt(0)?.let {
            if (it is AdOptionsView) optionsView = it
        }

        // The icon is passed only when it is an ImageView. mediaView is null if createMediaView
        // was never called.
        nativeAd.registerViewForInteraction(
            view,
            mediaView,
            assets.iconView as? ImageView,
            optionsView,
            assets.clickableViews
        )
    }
}
