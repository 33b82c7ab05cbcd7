/*
 * Wraps a Mintegral banner view in the mediation banner contract. The init block builds and
 * configures the view, then starts either a bid load or a plain load. SDK callbacks report the
 * first load outcome to the request, and later forward click, impression, show and dismiss events
 * to the base listener. createView only makes the prepared view visible. destroy drops the
 * reference at once and leaves the actual release to the UI thread.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

/**
 * The view is created and loaded in init but kept GONE until createView hands it out.
 */
class MintegralBannerAd(
    request: MediationBannerAdRequest
) : MediationAdBase(), MediationBannerAd, MediationAdLoader, BannerAdListener {

    /**
     * Cleared after the first load outcome, so only one of onFailed or onBannerAdReady ever
     * reaches the request.
     */
    private var request: MediationBannerAdRequest? = request
    private var bannerView: MBBannerView? = null

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Requires the view assigned in init, so this must run before destroy clears the field.
        val bannerView = bannerView!!
        if (bannerView.visibility != View.VISIBLE) {
            bannerView.visibility = View.VISIBLE
        }
        return bannerView
    }

    /**
     * Kept separate so the deferred release in destroy captures only the view and not the field.
     */
    private fun releaseBanner(bannerView: MBBannerView) {
        bannerView.release()
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared at once. The view's release runs later on the UI thread.
        bannerView?.let {
            bannerView = null
            CASHandler.runOnUiThread {
                releaseBanner(it)
            }
        }
    }

    /**
     * The SDK's full-screen close is reported as a dismissal and its full-screen show as
     * onAdShowed; the banner close and leave-app callbacks are ignored.
     */
    override fun closeFullScreen(ids: MBridgeIds) {
        listener?.onAdDismissed(this)
    }

    override fun onCloseBanner(ids: MBridgeIds) {
    }

    override fun onClick(ids: MBridgeIds) {
        listener?.onAdClicked(this)
    }

    override fun onLeaveApp(ids: MBridgeIds) {
    }

    override fun showFullScreen(ids: MBridgeIds) {
        listener?.onAdShowed(this)
    }

    override fun onLogImpression(ids: MBridgeIds) {
        listener?.onAdImpression(this)
    }

    override fun onLoadFailed(ids: MBridgeIds, message: String) {
        request?.onFailed(message.toAdError())
        request = null
    }

    override fun onLoadSuccessed(ids: MBridgeIds) {
        // The creative id is read before notifying, so it is already set when the request handles
        // onBannerAdReady.
        creativeId = bannerView?.creativeIdWithUnitId
        request?.onBannerAdReady(this)
        request = null
    }

    init {
        val context = request.getContext()
        val size = BannerSize(5, request.getAdSize().width, request.getAdSize().height)
        val bannerView = MBBannerView(context)
        bannerView.visibility = View.GONE
        bannerView.init(size, request.getPlacementId(), request.unitId)
        // Refresh time and the close button are fixed here rather than taken from the request.
        bannerView.setRefreshTime(0)
        bannerView.setAllowShowCloseBtn(false)
        // The listener is attached before any load starts, so no load callback is missed.
        bannerView.setBannerAdListener(this)
        bannerView.layoutParams = request.createLayoutParams()
        applyWatermark(request, bannerView)
        // The field is assigned before loading begins, so onLoadSuccessed can read the creative id
        // from it.
        this.bannerView = bannerView

        // A present bid response selects loadFromBid; otherwise a plain load runs.
        if (request.bidResponse != null) {
            bannerView.loadFromBid(request.bidResponse)
        } else bannerView.load()
    }
}
