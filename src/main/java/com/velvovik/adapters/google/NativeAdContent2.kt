package com.velvovik.adapters.google

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.adapters.google.wrapper.MediationAdWrapper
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
class NativeAdContent2(ad: NativeAd) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    private var wrapper: MediationAdWrapper? = null

    private var mediaViewCache: View? = null

    private fun getWrappedContent(): MediationNativeAdContent? {
        // Null when there is no wrapper or when the wrapper's ad is not native content.
        return wrapper?.ad as? MediationNativeAdContent
    }

    override fun A(context: Context): View {
        val wrappedContent = getWrappedContent()
        if (wrappedContent != null) {
            return wrappedContent.A(context)
        }
        val view = com.google.android.gms.ads.nativead.AdChoicesView(context)
        // 20 dp square in pixels. For example, density 2.75 gives 55 px.
        val size = (20f * context.resources.displayMetrics.density).roundToInt()
        view.layoutParams = FrameLayout.LayoutParams(size, size)
        return view
    }

    override fun B(context: Context): View {
        // Cached, so the same view is returned each time and X can later bind it by its type.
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
            super.B(context)
        }
        mediaViewCache = view
        return view
    }

    init {
        l0(ad.headline)
        h0(ad.body)
        i0(ad.callToAction)
        v0(ad.starRating)
        g0(ad.advertiser)
        w0(ad.store)
        s0(ad.price)
        f0("Ad")
        ad.icon?.let {
            m0(it.drawable)
            n0(it.uri)
        }
        // Stays false unless media content or an image is found.
        j0(false)
        ad.mediaContent?.let {
            o0(it.aspectRatio)
            k0(it.hasVideoContent())
            j0(true)
            q0(it.mainImage)
        } ?: run {
            // Images are used only when mediaContent is null.
            ad.images.firstOrNull()?.let {
                j0(true)
                q0(it.drawable)
                r0(it.uri)
                o0(it.scale.toFloat())
                // If M() reads 0 or 1, the ratio comes from the drawable's intrinsic width over
                // height. For example, 1200x628 gives about 1.91.
                if (M() == 0f || M() == 1f) {
                    O()?.let { drawable ->
                        o0(drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight)
                    }
                }
            }
        }
        // 120 when I() is true, otherwise 0.
        p0(if (I()) 120 else 0)
    }

    override fun W(root: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        // Returns early unless X has already put a NativeAdView first under root.
        val adView = root.getChildAt(0) as? NativeAdView ?: return
        // Errors from the wrapped content are ignored, so the container is still moved back to
        // root.
        try {
            getWrappedContent()?.W(adView, container, assets)
        } catch (ignored: Throwable) {
        }
        // Reverses X: the NativeAdView is removed and the container goes back directly under root.
        root.removeView(adView)
        (container.parent as? ViewGroup)?.removeView(container)
        root.addView(container)
    }

    override fun X(
        root: ViewGroup,
        container: ViewGroup,
        assets: NativeAdAssetViews,
        listener: MediationAdListener
    ) {
        val nativeAd = nativeAd
        if (nativeAd == null) {
            // Content that was already destroyed reports AdError.h instead of binding.
            listener.V(this, AdError.h)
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
        (assets.adChoicesView?.getChildAt(0) as? com.google.android.gms.ads.nativead.AdChoicesView)
            ?.let { adView.setAdChoicesView(it) }

        // Binds the view cached by B. If B was never called, no media asset is bound.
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
            it.listenerRef = WeakReference(listener)
            getWrappedContent()?.X(adView, container, assets, listener)
        }
        // Called last, after every asset view has been registered on the ad view.
        adView.setNativeAd(nativeAd)
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        // Once nulled, isExpired reports true and X reports an error.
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
            // mode and only when d0() gives a unit.
            if (it.ad?.isExpired() == true) {
                d0()?.let { unit ->
                    if (CAS.b.debugMode) {
                        // Source name is used when g() is 32. Otherwise the name comes from
                        // AdNetwork.c.
                        val adSource = if (g() == 32) {
                            getSourceName()
                        } else AdNetwork.c(g())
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
     * Overwrites the values set in init with those of the wrapped content. A null C() falls back
     * to "Ad".
     */
    fun setWrapper(wrapper: MediationAdWrapper?) {
        this.wrapper = wrapper
        getWrappedContent()?.let {
            p0(it.N())
            o0(it.M())
            j0(it.H())
            q0(it.O())
            r0(it.P())
            u0(it.T())
            f0(it.C() ?: "Ad")
        }
    }
}
