package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.velvovik.sdk.nativead.NativeAdContent

/** A network's native ad: its assets, its media and the binding of its views. */
abstract class MediationNativeAdContent() : NativeAdContent(), MediationAd by MediationAdBase() {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var advertiser: String? = null
    var store: String? = null
    var price: String? = null
    var adLabel: String? = null
    var reviewCount: String? = null
    var icon: Drawable? = null
    var iconUri: Uri? = null
    var starRating: Double? = null
    var mediaMinWidth: Int = 0
    var mediaAspectRatio: Float = 0f
    var hasVideoContent: Boolean = false
    var hasMediaContent: Boolean = false
    var mediaImage: Drawable? = null
    var mediaImageUri: Uri? = null
    var debugUnit: DebugUnit? = null

    /** The content of a network's ad for one of its units. */
    constructor(networkId: Int, unitId: String) : this() {
        this.networkId = networkId
        this.unitId = unitId
    }

    open fun createMediaView(context: Context): View? = null

    open fun createAdChoicesView(context: Context): View? = null

    abstract fun registerView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews, listener: MediationAdListener)

    open fun unregisterView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {}

    open fun onAdViewVisible(view: View) {}
}
