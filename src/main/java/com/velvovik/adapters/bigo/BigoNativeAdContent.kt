package com.velvovik.adapters.bigo

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
    MediationNativeAdContent(19, placementId), AdInteractionListener {

    /**
     * Nullable so destroy can release the SDK ad. After that, isExpired returns true and X throws.
     */
    private var nativeAd: NativeAd? = ad
    private var mediaView: MediaView? = null

    init {
        l0(ad.getTitle())
        h0(ad.getDescription())
        i0(ad.getCallToAction())
        val warning = ad.getWarning()
        // Warning text takes precedence. An empty advertiser becomes null rather than an empty
        // string.
        g0(if (!warning.isNullOrEmpty()) warning else ad.getAdvertiser().ifEmpty { null })

        k0(ad.getCreativeType() == NativeAd.CreativeType.VIDEO)

        // A transparent placeholder is passed only when the ad has an icon.
        if (ad.hasIcon()) m0(ColorDrawable(0))
        p0(0)
        o0(ad.getMediaContentAspectRatio())

        x(ad.getCreativeId())
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isExpired(): Boolean {
        // With `!= false`, a destroyed (null) ad counts as expired.
        return super.isExpired() || nativeAd?.isExpired != false
    }

    override fun onAdClicked() {
        d0()?.y(this)
    }

    override fun onAdClosed() {
    }

    override fun onAdError(error: AdError) {
        d0()?.V(this, BigoAdapterUtils.toCasError(error))
    }

    override fun onAdImpression() {
        d0()?.H(this)
    }

    override fun onAdOpened() {
    }

    override fun A(context: Context): View? {
        return AdOptionsView(context).apply {
            // A 20 dp square, e.g. density 2.75 gives 55 px.
            val size = (context.resources.displayMetrics.density * 20).roundToInt()
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun B(context: Context): View {
        // Created once and cached so registerViewForInteraction receives the same MediaView. It
        // stays null if B was never called.
        return mediaView ?: MediaView(context).also {
            mediaView = it
        }
    }

    override fun X(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()

        if (nativeAd.isExpired) {
            listener.g0(this)
            return
        }

        // Tag asset views so the Bigo SDK can identify them
        assets.getHeadlineView()?.tag = 2
        assets.getBodyView()?.tag = 6
        assets.getCallToActionView()?.tag = 7
        // The choice between tags follows the same warning-over-advertiser rule used in init.
        assets.getAdvertiserView()?.tag = if (nativeAd.getWarning().isNotEmpty()) {
            8
        } else {
            3
        }

        var optionsView: AdOptionsView? = null
        // Only the first child is used, and only when it is an AdOptionsView; otherwise null is
        // registered.
        assets.getAdChoicesView()?.getChildAt(0)?.let {
            if (it is AdOptionsView) optionsView = it
        }

        nativeAd.registerViewForInteraction(
            view,
            mediaView,
            assets.getIconView(),
            optionsView,
            assets.getClickableViews()
        )
    }
}
