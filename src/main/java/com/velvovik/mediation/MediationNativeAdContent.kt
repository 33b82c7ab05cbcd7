package com.velvovik.mediation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.PackageInfoUtils
import com.velvovik.internal.content.nativead.ViewVisibilityTracker
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.sdk.nativead.NativeAdAssetViews

/**
 * A network's native ad: its assets, its media and the binding of its views. A network that draws
 * its own views takes taps on the views it registers (registerClickableViews) in onClick.
 */
abstract class MediationNativeAdContent() : ClickableAdContent(), MediationAd by MediationAdBase() {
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

    /** The main image (its drawable, or its address loaded into the view), or null without one. */
    open fun createMediaView(context: Context): View? {
        val image = mediaImage
        val uri = mediaImageUri
        if (image == null && (uri == null || uri == Uri.EMPTY)) return null
        val view = ImageView(context)
        if (image != null) view.setImageDrawable(image) else PackageInfoUtils.loadImageInto(uri!!, view)
        return view
    }

    open fun createAdChoicesView(context: Context): View? = null

    /** A plain ad-choices label that opens the ad's privacy page, or null without a page. */
    fun createPrivacyView(context: Context, privacyUrl: String?): View? {
        if (privacyUrl.isNullOrEmpty()) return null
        val view = TextView(context)
        view.text = "AdChoices"
        view.textSize = 9f
        view.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl))
            if (it.context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.context.startActivity(intent)
        }
        return view
    }

    /** Taps on these views reach onClick. */
    fun registerClickableViews(views: List<View>) {
        views.forEach { it.setOnClickListener(this) }
    }

    /** onAdViewVisible is called once the view has been visible for half a second. */
    fun registerImpressionView(view: View) {
        ViewVisibilityTracker(view, this)
    }

    abstract fun registerView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews, listener: MediationAdListener)

    open fun unregisterView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {}

    open fun onAdViewVisible(view: View) {}
}
