package com.velvovik.sdk.nativead

import android.view.View

/** A view that holds a native ad's asset views. */
interface NativeAdAssetViews {
    val headlineView: View?
    val bodyView: View?
    val callToActionView: View?
    val advertiserView: View?
    val iconView: View?
    val storeView: View?
    val priceView: View?
    val starRatingView: View?
    val mediaView: CASMediaView?
    val adChoicesView: CASChoicesView?
    val clickableViews: MutableList<View>
}
