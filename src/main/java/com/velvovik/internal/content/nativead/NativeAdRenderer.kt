/*
 * Renders a mediation native ad into a CASNativeView by inflating a size-dependent template into a
 * reusable FrameLayout container, wiring the template's asset views onto the view, filling them
 * from the ad content, and reporting the impression. applyAdSize picks and inflates a template
 * when the size changes. bindAd detaches any previous ad, puts the container back under the view
 * and fills the assets. trackImpression registers the ad with its network and reports it shown.
 * The private trackingPaused flag ties these together: bindAd clears it at its end and
 * trackImpression sets it again on entry, so each bind allows at most one registration, whether it
 * comes from bindAd or from a later attachView.
 */
package com.velvovik.internal.content.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.ServiceLogger
import com.velvovik.internal.AdEventUtils
import com.velvovik.internal.PackageInfoUtils
import com.velvovik.internal.content.LoadFailureError
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.CASChoicesView
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdStarRating
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.squareup.picasso.Picasso

/**
 * Reports under the log tag returned by getLogTag for the DebugUnit interface.
 */
internal class NativeAdRenderer(context: Context) : DebugUnit {

    /**
     * Created once per renderer and reused across templates and ads. The template is inflated into
     * it, and registerView and unregisterView receive it as their second argument.
     */
    val container = FrameLayout(context)

    override fun getLogTag(): String = "Native Ad View"

    /**
     * The content currently bound. detachAd compares against it by identity, so only this exact
     * instance is unregistered.
     */
    var ad: MediationNativeAdContent? = null
        private set
    /**
     * The last size applied. Passing an equal size again makes applyAdSize return early, and
     * buildLayoutParams reads it to resolve wrap-content dimensions.
     */
    var adSize: AdSize? = null
        private set

    fun applyAdSize(view: CASNativeView, adSize: AdSize) {
        if (this.adSize == adSize) return
        this.adSize = adSize
        val parentParams = view.layoutParams
        val content = view.getChildAt(0)
        // The view's existing first child, unless it is the container itself, is given the same
        // layout params as the container.
        if (content != null && content !== container) {
            content.layoutParams = buildLayoutParams(parentParams)
        }
        // buildLayoutParams reads this.adSize, which was already set above, so wrap-content
        // dimensions resolve to the new size.
        container.layoutParams = buildLayoutParams(parentParams)

        // 3 - smallest, 0 - small, 1 - medium, 2 - large template
        val template = if (adSize.height < 50) 3 else if (adSize.height < 90) 0 else if (adSize.height < 200) 1 else 2
        // For example, 320x50 has a height that is not below 50 but is below 90, so it gets
        // template 0 and R.layout.e. A height of 150 gets template 1, which also uses R.layout.e.
        val layoutId = when (template) {
            2 -> {
                val isVertical = adSize.height >= adSize.width
                // For example, 360x640 is vertical with width >= 350 and height >= 500, so it gets
                // R.layout.g. 300x250 is horizontal but narrower than 500, so it gets R.layout.h.
                if (isVertical && adSize.width >= 350 && adSize.height >= 500) R.layout.g
                else if (!isVertical && adSize.width >= 500 && adSize.height >= 350) R.layout.f
                else R.layout.h
            }
            3 -> R.layout.i
            else -> R.layout.e
        }

        // This also removes container from view; it goes back at once with the template, so that
        // the asset views below are found through the view. The previous template is dropped.
        view.removeAllViews()
        // Emptying the container drops the previous template. inflate with attachToRoot true then
        // makes the new template the container's child.
        container.removeAllViews()
        LayoutInflater.from(view.context).inflate(layoutId, container, true)
        attachContainer(view)
        // These lookups run after attachContainer, so they search the freshly inflated template
        // through the view. An id missing from a template yields null.
        view.adChoicesView = view.findViewById(R.id.t)
        view.headlineView = view.findViewById(R.id.y)
        view.bodyView = view.findViewById(R.id.v)
        // Clearing the tint keeps the theme's button tint from recoloring the GradientDrawable
        // assigned next.
        view.callToActionView = view.findViewById<Button>(R.id.x)?.apply {
            backgroundTintList = null
        }
        view.callToActionView?.background = GradientDrawable().apply {
            val context = view.context
            shape = GradientDrawable.RECTANGLE
            setColor(Color.rgb(66, 133, 244))
            // Converts dp to whole pixels with rounding. At density 2.0, 20 * 2 + 0.5 = 40.5,
            // which truncates to 40 px.
            cornerRadius = (20 * context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
        }
        view.priceView = view.findViewById(R.id.B)
        view.adLabelView = view.findViewById(R.id.s)
        view.adLabelView?.background = GradientDrawable().apply {
            val context = view.context
            shape = GradientDrawable.RECTANGLE
            setColor(Color.TRANSPARENT)
            cornerRadius = (2 * context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            // The 1 dp stroke becomes 3 px at density 3.0 (3 + 0.5 truncated).
            setStroke((1 * context.resources.displayMetrics.density + 0.5f).toInt(), Color.rgb(66, 133, 244))
        }
        view.advertiserView = view.findViewById(R.id.u)
        view.storeView = view.findViewById(R.id.E)
        view.iconView = view.findViewById(R.id.z)
        view.mediaView = view.findViewById(R.id.A)
        view.starRatingView = view.findViewById(R.id.C)
        view.reviewCountView = view.findViewById(R.id.D)
        val buttonBG = view.findViewById<LinearLayout>(R.id.a)
        // Only R.layout.g and R.layout.f take this branch, and the !! below requires R.id.a to
        // exist in them.
        if (layoutId == R.layout.g || layoutId == R.layout.f) {
            view.setBackgroundColor(Color.rgb(50, 50, 50))
            buttonBG!!.background = GradientDrawable().apply {
                val context = view.context
                shape = GradientDrawable.RECTANGLE
                setColor(Color.argb(104, 0, 0, 0))
                cornerRadius = (18 * context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            }
            if (layoutId == R.layout.f) {
                // Caps the media width at 72 percent of the ad width. A 600 px wide ad gives a
                // maximum of 432 px.
                view.mediaView?.maxWidth = (adSize.getWidth(view.context) * 0.72f).toInt()
            }
        } else {
            view.setBackgroundColor(Color.WHITE)
        }

        // Only templates 0, 1 and 3 are adjusted here. The large layouts keep their inflated
        // settings.
        if (template != 2) {
            view.mediaView?.imageScaleType = ImageView.ScaleType.CENTER_CROP
            view.iconView?.apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // The icon width is set to the ad height as returned by getHeight, and the scale
                // type is CENTER_INSIDE.
                layoutParams = layoutParams.also { iconParams ->
                    iconParams.width = adSize.getHeight(view.context)
                }
            }
            // Template 1 gets larger text throughout. Templates 0 and 3 use 9 sp for the info
            // labels.
            val infoTextSize = if (template == 1) {
                view.headlineView?.textSize = 20f
                view.priceView?.textSize = 17f
                view.bodyView?.textSize = 17f
                view.callToActionView?.apply {
                    textSize = 17f
                    // Limits the button width to 160 dp, rounded to pixels.
                    maxWidth = (view.context.resources.displayMetrics.density * 160f + 0.5f).toInt()
                }
                17f
            } else {
                9f
            }
            view.adLabelView?.textSize = infoTextSize
            view.advertiserView?.textSize = infoTextSize
            view.storeView?.textSize = infoTextSize
            view.reviewCountView?.textSize = infoTextSize
        }
    }

    /**
     * Pauses tracking so a later attachView will not register anything, and drops the reference
     * without calling unregisterView.
     */
    fun clearAd(target: CASNativeView, content: NativeAdContent?) {
        trackingPaused = true
        ad = null
    }

    /**
     * Unregisters only when the content is the current ad. ad is cleared before unregisterView, so
     * even if that call throws, the renderer no longer holds the content. Errors are logged and
     * not rethrown.
     */
    fun detachAd(target: CASNativeView, content: MediationNativeAdContent) {
        try {
            if (ad === content) {
                ad = null
                content.unregisterView(target, container, target)
            }
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                "Native Ad View: Detach from view error" + ErrorFormatter.format(e, StringBuilder(": "))
            )
        }
    }

    /**
     * Steps run in this order: detach the previous ad, record the new one, strip click listeners,
     * ensure the container is the view's child, fill text, icon, AdChoices, media and rating, and
     * only then re-enable tracking.
     */
    fun bindAd(view: CASNativeView, content: MediationNativeAdContent, adChoicePosition: Int) {
        ad?.let {
            detachAd(view, it)
        }
        ad = content
        // Click listeners left on the view and its clickable views are cleared before the new
        // content is bound.
        if (view.hasOnClickListeners()) {
            view.setOnClickListener(null)
        }
        view.clickableViews.forEach {
            if (it.hasOnClickListeners()) {
                it.setOnClickListener(null)
            }
        }
        // Registration can move the container elsewhere. removeAllViewsInLayout skips the
        // immediate invalidation, so requestLayout is called explicitly.
        if (container.parent !== view) {
            view.removeAllViewsInLayout()
            view.requestLayout()
            AdEventUtils.detachFromParent(container)
            view.addView(container)
        }

        view.headlineView?.setTextOrHide(content.headline)
        view.bodyView?.setTextOrHide(content.body)
        view.callToActionView?.setTextOrHide(content.callToAction)
        view.advertiserView?.setTextOrHide(content.advertiser)
        view.storeView?.setTextOrHide(content.store)
        view.priceView?.setTextOrHide(content.price)
        view.adLabelView?.setTextOrHide(content.adLabel)
        view.reviewCountView?.setTextOrHide(content.reviewCount)

        view.iconView?.apply {
            if (contentDescription == null) {
                contentDescription = "Ads icon"
            }
            try {
                // Cancelling only on the UI thread stops a pending Picasso load for an earlier ad
                // from overwriting this icon. The shared Picasso instance is built lazily and
                // stored in ServiceLocator.
                if (CASHandler.isUiThread()) {
                    var picasso = ServiceLocator.picasso
                    if (picasso == null) {
                        val applicationContext = ServiceLocator.contextService.getContext().applicationContext
                        picasso = Picasso.Builder(applicationContext).build()
                        ServiceLocator.picasso = picasso
                    }
                    picasso.cancelRequest(this)
                }
            } catch (e: Throwable) {
                ServiceLogger.log(
                    "Service: Failed to cancel load image",
                    ErrorFormatter.format(e, StringBuilder(": ")), Log.ERROR, "CAS.AI"
                )
            }
            val icon = content.icon
            // Setting the drawable even when it is null clears the previous ad's image.
            this.setImageDrawable(icon)
            if (icon != null) {
                visibility = View.VISIBLE
            } else {
                val url = content.iconUri
                // Uri.EMPTY counts the same as null, so the icon is hidden.
                if (url != null && url != Uri.EMPTY) {
                    visibility = View.VISIBLE
                    PackageInfoUtils.loadImageInto(url, this)
                } else {
                    visibility = View.GONE
                }
            }
        }

        // When the template has no AdChoices view, one is created, added to the container and
        // stored on the view, so later binds reuse it.
        val adChoices = view.adChoicesView ?: CASChoicesView(view.context).apply {
            view.adChoicesView = this
            container.addView(this)
        }
        // Position 0 is top-left, 2 is bottom-right and 3 is bottom-left. 1 and any other value
        // fall back to top-right.
        adChoices.gravity = when (adChoicePosition) {
            0 -> Gravity.TOP.or(Gravity.LEFT)
            2 -> Gravity.BOTTOM.or(Gravity.RIGHT)
            3 -> Gravity.BOTTOM.or(Gravity.LEFT)
            else -> Gravity.TOP.or(Gravity.RIGHT)
        }
        try {
            adChoices.removeAllViews()
            val adChoicesView = content.createAdChoicesView(adChoices.context)
            // A null result leaves the holder empty, since its old children were just removed, and
            // its visibility unchanged.
            if (adChoicesView != null) {
                AdEventUtils.detachFromParent(adChoicesView)
                adChoices.addView(adChoicesView)
                adChoices.visibility = View.VISIBLE
            }
        } catch (e: Throwable) {
            ServiceLogger.log(
                "Service: Create Ad Choices Content View",
                ErrorFormatter.format(e, StringBuilder(": ")), Log.ERROR, "CAS.AI"
            )
        }

        // Media binding failures are logged, and the rest of the bind still proceeds.
        view.mediaView?.also { mediaView ->
            try {
                mediaView.bindContent(content, view)
            } catch (e: Throwable) {
                ServiceLogger.log(
                    "Service: Create Ad Media View",
                    ErrorFormatter.format(e, StringBuilder(": ")), Log.ERROR, "CAS.AI"
                )
            }
        }

        var starRating = content.starRating
        val renderSize = view.renderer.adSize
        if (renderSize != null) {
            // Compact layouts showing advertiser or store info with a visible media view skip the rating
            val showRating = starRating == null || renderSize.height >= 250 || renderSize.width >= 450 ||
                    content.advertiser == null && content.store == null ||
                    view.mediaView?.visibility != View.VISIBLE
            // For heights below 50, the body container R.id.w is shown only when the body is
            // non-empty.
            if (renderSize.height < 50) {
                view.findViewById<View>(R.id.w)?.let { bodyContainer ->
                    val body = content.body
                    bodyContainer.visibility = if (!body.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }
            // For example, at 320x100 with rating 4.5, an advertiser set and visible media, every
            // condition is false, so the rating is hidden. At 300x250, the height condition keeps
            // it.
            if (!showRating) {
                starRating = null
            }
        }
        val starRatingView = view.starRatingView
        if (starRatingView != null) {
            if (starRating == null) {
                starRatingView.visibility = View.GONE
            } else {
                starRatingView.visibility = View.VISIBLE
                // NativeAdStarRating takes the value directly, while RatingBar needs a Float.
                if (starRatingView is NativeAdStarRating) {
                    starRatingView.setRating(starRating)
                } else if (starRatingView is RatingBar) {
                    starRatingView.rating = starRating.toFloat()
                }
            }
        }

        // If the view is not attached yet, attachView performs the tracking later.
        trackingPaused = false
        if (view.isAttachedToWindow) {
            trackImpression(view)
        }
    }

    /**
     * Starts true, so nothing is tracked before the first bindAd.
     */
    private var trackingPaused = true

    /**
     * trackImpression does nothing here unless a bind has left tracking unpaused. Two seconds
     * later the view is marked selected.
     */
    fun attachView(view: CASNativeView) {
        trackImpression(view)
        CASHandler.postDelayed(2000) { view.isSelected = true }

        if (!view.isHardwareAccelerated) {
            Log.println(
                Log.WARN, "CAS.AI",
                "Native Ad View: Attached to non-hardware accelerated window: some native ad views require hardware accelerated Activities to render properly."
            )
        }
    }

    fun attachContainer(view: CASNativeView) {
        // A registered ad may have moved container into a network's view.
        AdEventUtils.detachFromParent(container)
        view.addView(container)
    }

    /**
     * The flag is set before any check, so every outcome, including failures and a missing ad,
     * uses up this bind's single attempt.
     */
    fun trackImpression(view: CASNativeView) {
        if (trackingPaused) return
        trackingPaused = true

        val mediationAd = ad ?: return
        val eventTracker = mediationAd.listener
        if (eventTracker == null) {
            Log.println(
                Log.WARN, "CAS.AI",
                "Native Ad View > " +
                        (if (mediationAd.networkId == 32) mediationAd.sourceName
                        else AdNetwork.getName(mediationAd.networkId)) +
                        ": Track Native Ad View skipped with mediation ad listener lost"
            )
            return
        }
        // Expired ads are reported through onAdExpired and never registered.
        if (mediationAd.isExpired) {
            eventTracker.onAdExpired(mediationAd)
            return
        }

        try {
            // Link to Ad View
            mediationAd.registerView(view, container, view, eventTracker)
        } catch (e: UnsupportedOperationException) {
            // UnsupportedOperationException is reported as AdError code 0. Any other throwable is
            // wrapped in LoadFailureError with its message or a default.
            eventTracker.onAdFailedToShow(mediationAd, AdError(0, "The ad may have already been destroyed"))
            return
        } catch (e: Throwable) {
            eventTracker.onAdFailedToShow(
                mediationAd,
                LoadFailureError(e.message ?: "The Native ad render failed", e)
            )
            return
        }

        // After registration the container may have no parent. It is then re-added into the view's
        // first child when that child is a ViewGroup, otherwise into the view.
        val parent = container.parent as? ViewGroup
        if (parent == null) {
            view.getChildAt(0)?.let {
                if (it is ViewGroup) {
                    it.addView(container)
                } else {
                    view.addView(container)
                }
            } ?: view.addView(container)
        } else if (parent !== view) {
            // Clear background of host view
            parent.setBackgroundColor(Color.TRANSPARENT)
        }

        // Reached only after registration has succeeded and the container has been placed.
        eventTracker.onAdShowed(mediationAd)
    }

    /**
     * Any parent dimension other than WRAP_CONTENT, including a fixed pixel size, becomes
     * MATCH_PARENT. WRAP_CONTENT takes adSize's pixel size, or stays WRAP_CONTENT when adSize is
     * null. With no parent params, both dimensions match the parent.
     */
    fun buildLayoutParams(parentParams: ViewGroup.LayoutParams?): FrameLayout.LayoutParams {
        return if (parentParams != null) {
            FrameLayout.LayoutParams(
                if (parentParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) ViewGroup.LayoutParams.MATCH_PARENT
                else adSize?.getWidth(container.context) ?: parentParams.width,
                if (parentParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) ViewGroup.LayoutParams.MATCH_PARENT
                else adSize?.getHeight(container.context) ?: parentParams.height
            )
        } else FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
