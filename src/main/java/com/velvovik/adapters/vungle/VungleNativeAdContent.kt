package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError
import com.vungle.ads.internal.ui.view.MediaView
import kotlin.math.roundToInt

@Suppress("DEPRECATION")
internal class VungleNativeAdContent(
    private val nativeAd: NativeAd,
    placementId: String
) : MediationNativeAdContent(1, placementId), BaseAdListener {

    private var mediaView: MediaView? = null
    private var iconContainer: FrameLayout? = null
    private var registered = false

    init {
        // Empty SDK strings are stored as null so an empty asset counts as absent.
        l0(nativeAd.adTitle.ifEmpty { null })
        h0(nativeAd.adBodyText.ifEmpty { null })
        // CTA text is set only when the SDK reports a call to action; otherwise it is left unset.
        if (nativeAd.hasCallToAction()) {
            i0(nativeAd.adCallToActionText.ifEmpty { null })
        }
        v0(nativeAd.adStarRating)
        g0(nativeAd.adSponsoredText.ifEmpty { null })
        // The icon URL is parsed into a Uri only when non-empty.
        n0(nativeAd.appIcon.ifEmpty { null }?.let { Uri.parse(it) })
        o0(nativeAd.mediaAspectRatio)
        j0(true)
        k0(false)
        p0(0)
    }

    override fun A(context: Context): FrameLayout {
        // Created once and reused. Size is 20 dp in pixels, rounded; density 1.5 gives 30 px,
        // density 2.625 gives 52.5, rounded to 53.
        return iconContainer ?: FrameLayout(context).apply {
            val size = (20f * context.resources.displayMetrics.density).roundToInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
        }.also { iconContainer = it }
    }

    override fun B(context: Context): MediaView {
        // Cached so repeated X calls hand the SDK the same MediaView.
        return mediaView ?: MediaView(context).apply {
            o0(nativeAd.mediaAspectRatio)
        }.also { mediaView = it }
    }

    override fun X(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val mediaView = B(view.context)
        val clickableViews = assets.clickableViews
        // The media view is made clickable along with the asset views.
        clickableViews += mediaView
        // registerViewForInteraction runs once per ad; later calls pass the clickable list to Z
        // instead.
        if (registered) {
            Z(clickableViews)
        } else {
            nativeAd.registerViewForInteraction(
                A(view.context),
                mediaView,
                assets.iconView,
                clickableViews
            )
            registered = true
        }
    }

    override fun destroy() {
        super.destroy()
        m0(null)
        q0(null)
        mediaView = null
        iconContainer = null
        // Views are released first, then the SDK unregisters its bound view.
        nativeAd.unregisterView()
    }

    override fun onClick(view: View) {
        nativeAd.performCTA()
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdClicked(baseAd: BaseAd) {
        d0()?.y(this)
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdImpression(baseAd: BaseAd) {
        d0()?.H(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        d0()?.V(this, adError.toAdError())
    }

    /**
     * This object only becomes the listener after a successful load, so a late load failure is
     * reported as a play failure.
     */
    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        onAdFailedToPlay(baseAd, adError)
    }
}
