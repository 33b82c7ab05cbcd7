/*
 * Binds native ad content into its views. Text views are shown with their text or hidden when
 * there is none. The media container reads optional size caps from XML and shows a placeholder in
 * the layout editor. Media rendering clears old children, may hide the container or adjust its
 * width based on the native view's ad size, then detaches the content's media view from any prior
 * parent and attaches it filling the container.
 */
package com.velvovik.internal.content.nativead

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvovik.internal.AdEventUtils
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.nativead.CASMediaView
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdAssetViews

internal object NativeViewUtils {

    @JvmStatic
    fun setTextOrHide(view: TextView, text: String?) {
        // Any click listener set earlier is dropped before the new text is applied.
        if (view.hasOnClickListeners()) view.setOnClickListener(null)
        view.text = text
        // Null and empty text both hide the view, but the text is still assigned, so a hidden view
        // holds the empty value.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun CASMediaView.applyStyledAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CASMediaView, 0, 0)
        try {
            // Missing attributes default to Int.MAX_VALUE, which leaves that dimension uncapped.
            maxWidth = typedArray.getDimensionPixelSize(R.styleable.CASMediaView_android_maxWidth, Int.MAX_VALUE)
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.CASMediaView_android_maxHeight, Int.MAX_VALUE)
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle()
        }

        // The placeholder is added only for the layout editor, never at runtime.
        if (isInEditMode) {
            // Running in IDE designer
            val designView = TextView(context)
            designView.setBackgroundColor(Color.rgb(0, 196, 147))
            designView.setTextColor(Color.BLACK)
            designView.text = "CAS Media View"
            designView.gravity = Gravity.CENTER
            // The placeholder fills the view.
            addView(designView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun renderMediaContent(
        mediaView: CASMediaView,
        content: MediationNativeAdContent,
        viewContainer: NativeAdAssetViews
    ) {
        // Old children are removed first, so rendering again never stacks two media views.
        mediaView.removeAllViews()
        if (viewContainer is CASNativeView) {
            val media = viewContainer.renderer.adSize
            if (media != null) {
                // For example, an ad size 250 wide with mediaMinWidth 300 hides the container and
                // returns before any media view is created.
                if (media.width < content.mediaMinWidth) {
                    mediaView.visibility = View.GONE
                    return
                }

                // Only ad sizes wider than 300 change the width: center-cropped images fill the
                // parent, and other scale types wrap their content. Narrower sizes keep the
                // existing width.
                if (media.width > 300) {
                    val layoutParams = mediaView.layoutParams
                    if (layoutParams != null) {
                        layoutParams.width = if (mediaView.imageScaleType ==
                            ImageView.ScaleType.CENTER_CROP) ViewGroup.LayoutParams.MATCH_PARENT
                        else ViewGroup.LayoutParams.WRAP_CONTENT
                        // The params are assigned back so the width change takes effect.
                        mediaView.layoutParams = layoutParams
                    }
                }
            }
        }

        val mediaContentView = content.createMediaView(mediaView.context)
        // Without media the container stays hidden; the log line needs both verbose logging and a
        // debug unit.
        if (mediaContentView == null) {
            mediaView.visibility = View.GONE
            if (ServiceLocator.isVerboseLogging()) {
                content.debugUnit?.let { unit ->
                    Log.println(Log.INFO, "CAS.AI", "${unit.logTag}: MediaContentView is null")
                }
            }
            return
        }
        // A view can have only one parent, so addView below would throw if the media view were
        // still attached elsewhere.
        AdEventUtils.detachFromParent(mediaContentView)

        mediaView.setAspectRatio(content.mediaAspectRatio)
        // Only image content takes the container's scale type; other media views keep their own.
        if (mediaContentView is ImageView) {
            mediaContentView.scaleType = mediaView.imageScaleType
        }
        mediaView.addView(
            mediaContentView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // The container becomes visible only after the media view is attached.
        mediaView.visibility = View.VISIBLE
    }

}

/** Shows the text, or hides the view when there is none. */
internal fun TextView.setTextOrHide(value: String?) {
    // Unlike the object version, this leaves the old text and any click listener untouched when
    // hiding.
    if (value.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        text = value
        visibility = View.VISIBLE
    }
}
