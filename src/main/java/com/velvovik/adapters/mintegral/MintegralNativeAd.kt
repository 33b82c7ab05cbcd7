/*
 * Wraps one loaded Mintegral native campaign as mediation native content. The constructor copies
 * the campaign's text, rating, image and video details into the content fields, and the SDK's
 * image-load callbacks then decide when the ad is reported to the request. registerView and
 * unregisterView attach clicks through the bid handler or the plain handler. A delayed job
 * re-attaches the media view when video content does not start in time. destroy releases both
 * handlers and clears the campaign, which also makes the ad count as expired.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.nativead.NativeAdAssetViews
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.OnImageLoadListener
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.mbridge.msdk.widget.MBAdChoice

internal class MintegralNativeAd(ad: Campaign,
                                 request: MediationNativeAdRequest,
                                 handler: MBNativeHandler?,
                                 bidHandler: MBBidNativeHandler?
) : MediationNativeAdContent(), OnMBMediaViewListener, OnImageLoadListener {

    private var request: MediationNativeAdRequest? = request
    private var campaign: Campaign? = ad
    private var nativeHandler: MBNativeHandler? = handler
    private var bidNativeHandler: MBBidNativeHandler? = bidHandler

    private val muted = request.isStartMuted
    /**
     * Delay in milliseconds before the media view is re-attached; the request may override the
     * default of 500.
     */
    private var restoreMs = request.getInt("native_restore_ms", 500)
    private var mediaView: MBMediaView? = null
    private var restoreJob: CASJob? = null

    init {
        networkId = 23
        unitId = request.unitId
        headline = ad.getAppName()
        body = ad.getAppDesc()
        callToAction = ad.getAdCall()
        starRating = ad.getRating()
        reviewCount = ad.getNumberRating().toString()
        adLabel = null

        if (isValidUrl(ad.getIconUrl())) {
            iconUri = Uri.parse(ad.getIconUrl())
        }

        if (isValidUrl(ad.getImageUrl())) {
            mediaImageUri = Uri.parse(ad.getImageUrl())
        }

        icon = ad.getIconDrawable()
        mediaImage = ad.getBigDrawable()

        // Video counts as present only for a CampaignEx with a usable encoded video URL, before
        // the size checks below.
        var videoReady = false
        if (ad is CampaignEx) {
            videoReady = isValidUrl(ad.getVideoUrlEncode())
        }
        hasVideoContent = videoReady
        // Defaults kept when no size string can be parsed.
        mediaAspectRatio = 16f / 9
        mediaMinWidth = 0

        // A parsable video resolution forces video on and sets the ratio; otherwise a parsable
        // image size sets the ratio and forces video off. If neither parses, the URL-based video
        // flag and 16:9 remain.
        if (ad is CampaignEx) {
            if (setAspectRatioFromSize(ad.getVideoResolution())) {
                hasVideoContent = true
            } else if (setAspectRatioFromSize(ad.getImageSize())) {
                hasVideoContent = false
            }
        }
    }

    /**
     * Rejects null, empty and whitespace-only strings, and the literal text "null".
     */
    private fun isValidUrl(url: String?) =
        !url.isNullOrEmpty() && url != "null" && url.trim().isNotEmpty()

    // Size is given as "<width>x<height>"
    private fun setAspectRatioFromSize(size: String?): Boolean {
        // For example "1280x720" gives about 1.78; a string with no 'x', more than one 'x' or
        // non-numeric parts returns false and leaves the ratio unchanged.
        try {
            if (!size.isNullOrEmpty()) {
                val sizes = size.split('x')
                if (sizes.size == 2) {
                    val ratio = sizes[0].toFloat() / sizes[1].toFloat()
                    mediaAspectRatio = ratio
                    return true
                }
            }
        } catch (ignored: Throwable) {
        }
        return false
    }

    override fun createAdChoicesView(context: Context): View? {
        campaign?.let { campaign ->
            return MBAdChoice(context).apply {
                setCampaign(campaign)
            }
        }
        return null
    }

    override fun createMediaView(context: Context): View? {
        // Built once and cached, so repeated calls return the same view; after destroy both fields
        // are null and null is returned.
        if (mediaView == null) {
            campaign?.let { campaign ->
                mediaView = MBMediaView(context).apply {
                    setVideoSoundOnOff(!muted)
                    setOnMediaViewListener(this@MintegralNativeAd)
                    setAllowVideoRefresh(false)
                    setNativeAd(campaign)
                }
            }
        }
        return mediaView
    }

    /**
     * Cancels any pending media-view re-attach first, then unregisters from both handlers, since
     * either one may hold the registration.
     */
    override fun unregisterView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews) {
        restoreJob?.cancel()
        restoreJob = null
        val campaign = campaign ?: return
        bidNativeHandler?.unregisterView(null, assets.clickableViews, campaign)
        nativeHandler?.unregisterView(null, assets.clickableViews, campaign)
    }

    override fun registerView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews, listener: MediationAdListener) {
        // A destroyed ad has no campaign and cannot be registered.
        val campaign = campaign ?: throw UnsupportedOperationException()

        // Re-attach the media view after a delay unless the video starts first
        if (mediaView != null && hasVideoContent) {
            // Cancelled by onVideoStart or unregisterView. Otherwise refreshMediaView runs after restoreMs.
            restoreJob = CASHandler.postDelayed(restoreMs) { refreshMediaView(this) }
        }

        val clickableViews = assets.clickableViews
        val bidHandler = bidNativeHandler
        // The bid handler takes priority when present; the plain handler is used only without one.
        if (bidHandler != null) {
            bidHandler.registerView(view, clickableViews, campaign)
        } else {
            nativeHandler?.registerView(view, clickableViews, campaign)
        }
    }

    /**
     * Removing the view and adding it back re-adds it as its parent's last child; nothing happens
     * if the view was never created or is not attached.
     */
    private fun refreshMediaView(ad: MintegralNativeAd) {
        ad.restoreJob = null
        val mediaView = ad.mediaView ?: return
        val parent = mediaView.getParent() as? ViewGroup ?: return
        parent.removeView(mediaView)
        parent.addView(mediaView)
    }

    override fun destroy() {
        super.destroy()
        mediaView?.destory()
        mediaView = null
        bidNativeHandler?.apply {
            setAdListener(null)
            bidRelease()
        }
        bidNativeHandler = null
        nativeHandler?.apply {
            setAdListener(null)
            release()
        }
        nativeHandler = null
        // With campaign null, isExpired reports true and registerView refuses to register.
        campaign = null
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || campaign == null
    }

    // An image load failure still completes the ad load
    override fun loadError(errorContent: String?) {
        // Type 100 matches no branch in loadSuccess, so the ad is reported with whatever images
        // are already set.
        loadSuccess(null, 100)
    }

    override fun loadSuccess(bitmap: Drawable?, type: Int) {
        // The request is cleared after reporting, so any callback after the first completed load
        // is ignored.
        val request = request ?: return
        val campaign = campaign
        if (campaign == null) {
            request.onFailed(AdError(0, "Loaded ad is lost"))
            return
        }
        // Type 2 refreshes the icon and, when a big image URL exists but no drawable yet, starts
        // that async load and leaves reporting to its callback. Type 3 stores the big image, and
        // any other type reports at once.
        when (type) {
            2 -> {
                icon = campaign.getIconDrawable()
                if (mediaImageUri != null && mediaImage == null) {
                    campaign.loadImageUrlAsyncWithBlock(this)
                    return
                }
            }
            3 -> mediaImage = campaign.getBigDrawable()
        }
        request.onNativeAdLoaded(this)
        this.request = null
    }

    override fun onVideoStart() {
        // Logs only in debug mode and only when a listener is attached.
        val unit: DebugUnit? = listener
        if (unit != null && CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", unit.logTag + ": On Video Start")
        }
        // The video started, so the delayed re-attach is no longer needed.
        restoreJob?.cancel()
        restoreJob = null
    }

    override fun onVideoAdClicked(campaign: Campaign?) {
        listener?.onAdClicked(this)
    }

    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {}

    override fun onEnterFullscreen() {}

    override fun onExitFullscreen() {}

    override fun onFinishRedirection(campaign: Campaign?, url: String?) {}

    override fun onStartRedirection(campaign: Campaign?, url: String?) {}
}
