package com.velvovik.adapters.google

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.adapters.google.wrapper.GoogleAdBridge as MediationAdWrapper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Wraps a NativeAd. When the wrapper holds other native content, several calls delegate to that
 * content.
 */
class GoogleNativeAdContent(ad: NativeAd) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    private var wrapper: MediationAdWrapper? = null

    private var mediaViewCache: View? = null

    private fun getWrappedContent(): MediationNativeAdContent? {
        // Null when there is no wrapper or when the wrapper's ad is not native content.
        return wrapper?.getAd() as? MediationNativeAdContent
    }

    override fun createAdChoicesView(context: Context): View? {
        val wrappedContent = getWrappedContent()
        if (wrappedContent != null) {
            return wrappedContent.createAdChoicesView(context)
        }
        val view = AdChoicesView(context)
        // 20 dp square in pixels. For example, density 2.75 gives 55 px.
        val size = (20f * context.resources.displayMetrics.density).roundToInt()
        view.layoutParams = FrameLayout.LayoutParams(size, size)
        return view
    }

    override fun createMediaView(context: Context): View? {
        // Cached, so the same view is returned each time and registerView can later bind it by its type.
        var view = mediaViewCache
        if (view != null) return view

        val nativeAd = nativeAd
        val mediaContent = nativeAd?.mediaContent
        view = if (nativeAd != null && mediaContent != null) {
            MediaView(context).apply {
                setMediaContent(mediaContent)
            }
        } else {
            // Used when there is no media content or the ad was already destroyed.
            super.createMediaView(context)
        }
        mediaViewCache = view
        return view
    }

    init {
        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        starRating = ad.starRating
        advertiser = ad.advertiser
        store = ad.store
        price = ad.price
        adLabel = "Ad"
        ad.icon?.let {
            icon = it.drawable
            iconUri = it.uri
        }
        // Stays false unless media content or an image is found.
        hasMediaContent = false
        ad.mediaContent?.let {
            mediaAspectRatio = it.aspectRatio
            hasVideoContent = it.hasVideoContent()
            hasMediaContent = true
            mediaImage = it.mainImage
        } ?: run {
            // Images are used only when mediaContent is null.
            ad.images.firstOrNull()?.let {
                hasMediaContent = true
                mediaImage = it.drawable
                mediaImageUri = it.uri
                mediaAspectRatio = it.scale.toFloat()
                // If the ratio reads 0 or 1, it comes from the drawable's intrinsic width over
                // height. For example, 1200x628 gives about 1.91.
                if (mediaAspectRatio == 0f || mediaAspectRatio == 1f) {
                    mediaImage?.let { drawable ->
                        mediaAspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
                    }
                }
            }
        }
        // 120 with video content, otherwise 0.
        mediaMinWidth = if (hasVideoContent) 120 else 0
    }

    override fun unregisterView(root: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        // Returns early unless registerView has already put a NativeAdView first under root.
        val adView = root.getChildAt(0) as? NativeAdView ?: return
        // Errors from the wrapped content are ignored, so the container is still moved back to
        // root.
        try {
            getWrappedContent()?.unregisterView(adView, container, assets)
        } catch (ignored: Throwable) {
        }
        // Reverses registerView: the NativeAdView is removed and the container goes back directly under root.
        root.removeView(adView)
        (container.parent as? ViewGroup)?.removeView(container)
        root.addView(container)
    }

    override fun registerView(
        root: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val nativeAd = nativeAd
        if (nativeAd == null) {
            // Content that was already destroyed reports it expired instead of binding.
            listener.onAdFailedToShow(this, AdError.EXPIRED)
            return
        }

        // The container moves into a new NativeAdView, which takes its place in root.
        root.removeView(container)
        val adView = NativeAdView(root.context)
        adView.addView(container)
        root.addView(adView)

        assets.headlineView?.let { adView.setHeadlineView(it) }
        assets.bodyView?.let { adView.setBodyView(it) }
        assets.callToActionView?.let { adView.setCallToActionView(it) }
        assets.iconView?.let { adView.setIconView(it) }
        assets.advertiserView?.let { adView.setAdvertiserView(it) }
        assets.storeView?.let { adView.setStoreView(it) }
        assets.priceView?.let { adView.setPriceView(it) }
        assets.starRatingView?.let { adView.setStarRatingView(it) }
        (assets.adChoicesView?.getChildAt(0) as? AdChoicesView)
            ?.let { adView.setAdChoicesView(it) }

        // Binds the view cached by createMediaView. If it was never called, no media asset is bound.
        assets.mediaView?.let { holder ->
            when (val view = mediaViewCache) {
                is MediaView -> {
                    adView.mediaView = view
                    // CENTER_INSIDE is not applied, so the MediaView keeps its own scale type.
                    if (holder.imageScaleType != ImageView.ScaleType.CENTER_INSIDE) {
                        view.setImageScaleType(holder.imageScaleType)
                    }
                }
                is ImageView -> adView.imageView = view
            }
        }

        wrapper?.let {
            // The listener is held weakly.
            it.setListenerRef(WeakReference(listener))
            getWrappedContent()?.registerView(adView, container, assets, listener)
        }
        // Called last, after every asset view has been registered on the ad view.
        adView.setNativeAd(nativeAd)
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        // Once nulled, isExpired reports true and registerView reports an error.
        nativeAd = null
        wrapper?.destroyAd()
        wrapper = null
    }

    override fun isExpired(): Boolean {
        // AdMob content expired or already destroyed
        if (super.isExpired() || nativeAd == null) {
            return true
        }
        // Check Wrapper is not Expired
        wrapper?.let {
            // An expired wrapped ad makes this content expired too. Logging happens only in debug
            // mode and only when the ad has a listener.
            if (it.getAd().isExpired()) {
                getListener()?.let { unit ->
                    if (CAS.settings.debugMode) {
                        // Source name is used when the network id is 32. Otherwise the name comes
                        // from AdNetwork.getName.
                        val adSource = if (networkId == 32) {
                            getSourceName()
                        } else AdNetwork.getName(networkId)
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            unit.logTag + " > " + adSource + ": Content in Wrapper is Expired"
                        )
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Overwrites the values set in init with those of the wrapped content. A null ad label falls
     * back to "Ad".
     */
    fun setWrapper(wrapper: MediationAdWrapper?) {
        this.wrapper = wrapper
        getWrappedContent()?.let {
            mediaMinWidth = it.mediaMinWidth
            mediaAspectRatio = it.mediaAspectRatio
            hasMediaContent = it.hasMediaContent
            mediaImage = it.mediaImage
            mediaImageUri = it.mediaImageUri
            reviewCount = it.reviewCount
            adLabel = it.adLabel ?: "Ad"
        }
    }
}
