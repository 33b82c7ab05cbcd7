/*
 * Adapts a loaded MAX native ad to the mediation SDK's native content. init copies text, rating,
 * icon and media assets from MaxNativeAd; when the ad is a NativeAdWrapper, the wrapped native
 * supplies further fields that override some of them. registerView takes the app's container out
 * of the view, binds the asset view ids into a MAX view binder, adds a NativeCoreAdView in the
 * container's place and asks the loader to render. unregisterView reverses that swap. maxAd is
 * held until destroy clears it and passes it to the loader's destroy; after that, registerView
 * fails as not ready and isExpired returns true.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.velvovik.adapters.applovin.wrapper.NativeAdWrapper
import com.velvovik.adapters.applovin.wrapper.NativeAdapterBridge
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

internal class NativeAdContentAdapter(
    ad: MaxNativeAd,
    info: MaxAd,
    private val loader: NativeCoreAdLoader
) : MediationNativeAdContent(5, "") {

    /**
     * Becomes null only in destroy; the view and expiry methods treat null as gone.
     */
    var maxAd: MaxAd? = info
        private set

    init {
        headline = ad.title
        body = ad.body
        advertiser = ad.advertiser
        callToAction = ad.callToAction
        starRating = ad.starRating
        adLabel = "Ad"
        mediaAspectRatio = ad.mediaContentAspectRatio
        mediaMinWidth = 0
        // Video is assumed whenever MAX supplies a media view.
        hasVideoContent = ad.mediaView != null
        // Starts from hasVideoContent and is forced to true when a main image is present.
        hasMediaContent = hasVideoContent

        ad.icon?.let { icon ->
            this.icon = icon.drawable
            iconUri = icon.uri
        }
        ad.mainImage?.let { mainImage ->
            mediaImage = mainImage.drawable
            mediaImageUri = mainImage.uri
            hasMediaContent = true
        }

        // For a wrapper these replace the values set above, including hasVideoContent and adLabel;
        // hasMediaContent is not recomputed from them.
        if (ad is NativeAdWrapper) {
            val nativeReference = ad.getCasNative()
            hasVideoContent = nativeReference.hasVideoContent
            mediaMinWidth = nativeReference.mediaMinWidth
            reviewCount = nativeReference.reviewCount
            adLabel = nativeReference.adLabel
            price = nativeReference.price
            store = nativeReference.store
        }
    }

    /**
     * Views without an id get a generated one so the binder can find them by id; a null view gives
     * NO_ID.
     */
    private fun getOrAssignViewId(view: View?) = if (view != null) {
        if (view.id == View.NO_ID) view.id = View.generateViewId()
        view.id
    } else View.NO_ID

    override fun createAdChoicesView(context: Context): View? {
        maxAd?.nativeAd?.optionsView?.let { optionsView ->
            try {
                // The options view is detached from any previous parent first, because Android
                // throws when a view that already has a parent is added to another.
                val viewParent = optionsView.parent as? ViewGroup
                viewParent?.removeView(optionsView)
            } catch (ignored: Throwable) {
            }
            // A square of 15 dp: at density 2.0 that is 30 px per side.
            val choicesSize = (context.resources.displayMetrics.density * 15f).roundToInt()

            return FrameLayout(context).apply {
                addView(optionsView)
                layoutParams = FrameLayout.LayoutParams(
                    choicesSize, choicesSize
                )
            }
        }
        return null
    }

    override fun createMediaView(context: Context): View? {
        // Falls back to the base media view when the MAX ad, its native ad or its media view is
        // missing.
        val max = maxAd?.nativeAd ?: return super.createMediaView(context)
        return max.mediaView ?: super.createMediaView(context)
    }

    override fun unregisterView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        // Acts only when the first child is the renderer view added by registerView; otherwise nothing
        // changes.
        val rendererView = view.getChildAt(0) as? NativeCoreAdView ?: return
        (maxAd?.nativeAd as? NativeAdWrapper)?.let {
            try {
                // Errors from the wrapped native's unregister are ignored so that the view swap
                // below still runs.
                it.casNative.unregisterView(rendererView, container, assets)
            } catch (ignored: Throwable) {
            }
        }
        // Swaps the renderer view out and attaches the container directly to view, undoing registerView.
        view.removeView(rendererView)
        (container.parent as? ViewGroup)?.removeView(container)
        view.addView(container)
    }

    override fun registerView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews, listener: MediationAdListener) {
        val ad = maxAd
        val max = ad?.nativeAd ?: run {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // The container leaves view here; unregisterView later puts it back in place of the
        // renderer view.
        view.removeView(container)

        // Each asset view gets an id through getOrAssignViewId. For the options slot it uses the
        // first child of adChoicesView, which is the options view inside the FrameLayout that
        // createAdChoicesView builds.
        val builder = MaxNativeAdViewBinder.Builder(container)
            .setTitleTextViewId(getOrAssignViewId(assets.headlineView))
            .setBodyTextViewId(getOrAssignViewId(assets.bodyView))
            .setCallToActionButtonId(getOrAssignViewId(assets.callToActionView))
            .setAdvertiserTextViewId(getOrAssignViewId(assets.advertiserView))
            .setIconImageViewId(getOrAssignViewId(assets.iconView))
            .setMediaContentViewGroupId(getOrAssignViewId(assets.mediaView))
            .setOptionsContentViewGroupId(getOrAssignViewId(assets.adChoicesView?.getChildAt(0)))

        val rendererView = NativeCoreAdView(builder.build(), view.context)
        view.addView(rendererView)

        // The show listener is handed to the wrapper's bridge through a WeakReference, so the
        // bridge does not keep it alive; after that, the wrapper registers its own views.
        if (max is NativeAdWrapper) {
            (max.casNative.listener as? NativeAdapterBridge)
                ?.forwardListener = WeakReference(listener)

            max.casNative.registerView(rendererView, container, assets, listener)
        }

        // A failed render is thrown as an exception instead of being reported through the
        // listener.
        if (!loader.getLoader().render(rendererView, ad)) {
            throw Exception("Internal AppLovinSdk native ad render exception")
        }
    }

    override fun destroy() {
        super.destroy()
        // maxAd is cleared before the loader destroys it, so a second destroy call does nothing.
        maxAd?.let {
            maxAd = null
            loader.getLoader().destroy(it)
        }
    }

    /**
     * Reports expiry when the base check says so, when the MAX info or its native ad is gone, when
     * the MAX native ad has expired, or when the wrapped native has expired. Debug logs are
     * written only for the missing and wrapper cases, and only when a listener is set.
     */
    override fun isExpired(): Boolean {
        if (super.isExpired()) return true
        val nativeAd = maxAd?.nativeAd
        if (nativeAd == null) {
            listener?.let {
                // The message tells apart a missing maxAd, shown as "AL Ad Info not found", from a
                // missing native ad.
                if (CAS.settings.debugMode) Log.println(
                    Log.DEBUG, "CAS.AI", "${it.logTag} > ${
                        if (networkId == 32)
                            sourceName else AdNetwork.getName(networkId)
                    }: ${
                        if (maxAd == null) "AL Ad Info not found" else "AL Native Ad not found"
                    }"
                )
            }
            return true
        }
        if (nativeAd.isExpired) return true
        if (nativeAd is NativeAdWrapper
            && nativeAd.getCasNative().isExpired()
        ) {
            listener?.let {
                if (CAS.settings.debugMode) Log.println(
                    Log.DEBUG, "CAS.AI", "${it.logTag} > ${
                        if (networkId == 32)
                            sourceName else AdNetwork.getName(networkId)
                    }: Content in Wrapper is Expired"
                )
            }
            return true
        }
        return false
    }
}
