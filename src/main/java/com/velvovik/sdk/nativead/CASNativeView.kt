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
    var adChoicesView: CASChoicesView? = null
    var headlineView: TextView? = null
    var bodyView: TextView? = null
    var callToActionView: TextView? = null
    var priceView: TextView? = null
    var adLabelView: TextView? = null
    var advertiserView: TextView? = null
    var storeView: TextView? = null
    var iconView: ImageView? = null
    var mediaView: CASMediaView? = null
    var starRatingView: View? = null
    var reviewCountView: TextView? = null

    internal val renderer = NativeAdRenderer(context)

    val clickableViews: List<View>
        get() = listOfNotNull(headlineView, bodyView, callToActionView, iconView, mediaView, advertiserView)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderer.attachView(this)
    }
}
