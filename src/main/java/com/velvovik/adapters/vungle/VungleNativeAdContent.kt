/*
 * Wraps one loaded Vungle native ad as mediation content. The constructor copies title, body, call
 * to action, rating, sponsor, icon and aspect ratio into the content fields, turning empty strings
 * into null. createAdChoicesView and createMediaView each build one view and cache it.
 * registerView hands the ad-choices view, the media view and the clickable assets to the SDK only
 * on its first call. Later calls instead set this object as the click listener, and onClick
 * triggers the ad's call to action.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
) : MediationNativeAdContent(1, placementId), BaseAdListener, View.OnClickListener {

    private var mediaView: MediaView? = null
    private var adChoicesContainer: FrameLayout? = null
    private var registered = false

    init {
        // ifEmpty turns "" into null, so a blank title counts as missing, not as an empty
        // headline.
        headline = nativeAd.adTitle.ifEmpty { null }
        body = nativeAd.adBodyText.ifEmpty { null }
        // Without a call to action, callToAction keeps whatever value the base class gave it.
        if (nativeAd.hasCallToAction()) {
            callToAction = nativeAd.adCallToActionText.ifEmpty { null }
        }
        starRating = nativeAd.adStarRating
        advertiser = nativeAd.adSponsoredText.ifEmpty { null }
        // An empty icon string yields a null Uri instead of parsing an empty one.
        iconUri = nativeAd.appIcon.ifEmpty { null }?.let { Uri.parse(it) }
        mediaAspectRatio = nativeAd.mediaAspectRatio
        // These are fixed: media content is always reported, video content never, with no minimum
        // media width.
        hasMediaContent = true
        hasVideoContent = false
        mediaMinWidth = 0
    }

    override fun createAdChoicesView(context: Context): FrameLayout {
        return adChoicesContainer ?: FrameLayout(context).apply {
            // 20 dp in pixels, rounded half up: at density 2.625 the result is 52.5, rounded to 53
            // px.
            val size = (20f * context.resources.displayMetrics.density).roundToInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
        }.also { adChoicesContainer = it }
    }

    override fun createMediaView(context: Context): MediaView {
        // Cached so repeated registerView calls hand the SDK the same MediaView.
        return mediaView ?: MediaView(context).apply {
            mediaAspectRatio = nativeAd.mediaAspectRatio
        }.also { mediaView = it }
    }

    override fun registerView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val mediaView = createMediaView(view.context)
        // The media view is added to the clickable views, so taps on the media count as ad clicks.
        val clickableViews = assets.clickableViews + mediaView
        // registerViewForInteraction runs once per ad; later calls only listen to clicks on the
        // clickable views.
        if (registered) {
            clickableViews.forEach { it.setOnClickListener(this) }
        } else {
            nativeAd.registerViewForInteraction(
                createAdChoicesView(view.context),
                mediaView,
                assets.iconView as? ImageView,
                clickableViews
            )
            registered = true
        }
    }

    override fun destroy() {
        super.destroy()
        // Clears the cached images and views so later create calls build new ones.
        icon = null
        mediaImage = null
        mediaView = null
        adChoicesContainer = null
        nativeAd.unregisterView()
    }

    override fun onClick(view: View) {
        nativeAd.performCTA()
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdClicked(baseAd: BaseAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdImpression(baseAd: BaseAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Ignored
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        listener?.onAdFailedToShow(this, adError.toAdError())
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // By the time this object is listening, loading has already been handed over, so a load
        // failure is reported to the listener as a failure to show.
        onAdFailedToPlay(baseAd, adError)
    }
}
