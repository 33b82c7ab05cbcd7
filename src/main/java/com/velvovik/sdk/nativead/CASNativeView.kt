package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.velvovik.internal.content.nativead.NativeAdRenderer
import com.velvovik.mediation.MediationNativeAdContent

/** The view a native ad is rendered into: its asset views and its renderer. */
class CASNativeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), NativeAdAssetViews {
    override var adChoicesView: CASChoicesView? = null
    override var headlineView: TextView? = null
    override var bodyView: TextView? = null
    override var callToActionView: TextView? = null
    override var priceView: TextView? = null
    var adLabelView: TextView? = null
    override var advertiserView: TextView? = null
    override var storeView: TextView? = null
    override var iconView: ImageView? = null
    override var mediaView: CASMediaView? = null
    override var starRatingView: View? = null
    var reviewCountView: TextView? = null

    internal val renderer = NativeAdRenderer(context)

    override val clickableViews: MutableList<View>
        get() = listOfNotNull(headlineView, bodyView, callToActionView, iconView, mediaView, advertiserView).toMutableList()

    /** Inflates the SDK's template layout for this size. */
    fun setAdTemplateSize(size: AdSize) {
        renderer.applyAdSize(this, size)
    }

    /** Shows the loaded ad in the view's asset views (AdChoices top right). */
    fun setNativeAd(ad: NativeAdContent) {
        renderer.bindAd(this, ad as MediationNativeAdContent, 1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderer.attachView(this)
    }
}
