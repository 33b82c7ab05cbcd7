/*
 * A frame layout that holds a native ad's media, with size limits, image scale type and aspect
 * ratio settings, and hands rendering to NativeViewUtils.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.internal.content.nativead.NativeViewUtils
import com.velvovik.mediation.MediationNativeAdContent

/** Shows a native ad's media. */
class CASMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var maxWidth = 0
    var maxHeight = 0
    var imageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
    private var aspectRatio = 0f

    /**
     * Requests a new layout after storing the ratio; the ratio starts at 0.
     */
    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        requestLayout()
    }

    internal fun bindContent(content: MediationNativeAdContent, assets: NativeAdAssetViews) {
        NativeViewUtils.renderMediaContent(this, content, assets)
    }
}
