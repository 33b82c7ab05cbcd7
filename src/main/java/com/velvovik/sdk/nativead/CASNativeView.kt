package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.content.nativead.NativeAdRenderer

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

    override val clickableViews: List<View>
        get() = listOfNotNull(headlineView, bodyView, callToActionView, iconView, mediaView, advertiserView)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderer.attachView(this)
    }
}
