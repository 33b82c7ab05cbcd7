/*
 * Loads a Vungle banner for a mediation banner request and hands the resulting view to the
 * mediation layer. loadOnUiThread picks the size and layout params, builds the VungleBannerView,
 * registers this object as its listener and starts the load. The request gets exactly one load
 * outcome, because onAdLoaded and onAdFailedToLoad both clear bannerRequest; click, impression and
 * play-failure events go to listener. createView returns the stored view, and destroy detaches it
 * and finishes it on the UI thread.
 */
package com.velvovik.adapters.vungle

import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

@Suppress("DEPRECATION")
internal class VungleBannerAd : MediationAdBase(), BannerAdListener,
    MediationBannerAd, MediationAdLoaderUI {

    private var bannerRequest: MediationBannerAdRequest? = null
    private var bannerView: VungleBannerView? = null

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        // The cast throws ClassCastException for any request that is not a
        // MediationBannerAdRequest, before any state is set.
        val adRequest = request as MediationBannerAdRequest
        bannerRequest = adRequest

        val size = adRequest.getAdSize()
        val adSize: VungleAdSize
        val params: ViewGroup.LayoutParams
        // A custom width and height is used only when the size is adaptive or inline and the placement is
        // inline. Otherwise a fixed size is chosen.
        if ((size.isAdaptive() || size.isInline()) && VungleAds.isInline(request.unitId)) {
            params = adRequest.createLayoutParams()
            // The requested size is passed through unchanged, so a 320x50 inline request asks the
            // SDK for exactly 320 by 50.
            adSize = VungleAdSize.getAdSizeWithWidthAndHeight(size.width, size.height)
        } else {
            params = adRequest.createAdLayoutParams()
            // Size type 1 maps to a leaderboard and 2 to MREC; any other value, including 0, falls
            // back to the standard banner.
            adSize = when (adRequest.getSizeType()) {
                1 -> VungleAdSize.BANNER_LEADERBOARD
                2 -> VungleAdSize.MREC
                else -> VungleAdSize.BANNER
            }
        }

        val bannerView = VungleBannerView(request.getContext(), request.unitId, adSize)
        // The listener is set before load so that no load callback is missed.
        bannerView.setAdListener(this)
        bannerView.layoutParams = params
        bannerView.load(request.bidResponse)

        // createView returns this stored view, so it must be set before the mediation layer asks
        // for the view.
        this.bannerView = bannerView
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared and the listener removed before finishAd, so no callback reaches
        // this destroyed object. finishAd runs in the block given to CASHandler.runOnUiThread.
        bannerView?.let { ad ->
            bannerView = null
            ad.setAdListener(null)
            CASHandler.runOnUiThread {
                finishBannerAd(ad)
            }
        }
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Non-null only between loadOnUiThread and destroy; a call outside that window throws
        // NullPointerException.
        return bannerView!!
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        creativeId = baseAd.creativeId
        // Clearing the request means a later load or failure callback cannot report to the same
        // request a second time.
        bannerRequest?.onBannerAdReady(this)
        bannerRequest = null
    }

    override fun onAdClicked(baseAd: BaseAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdImpression(baseAd: BaseAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // A play failure after loading goes to the show listener, not to the load request.
        listener?.onAdFailedToShow(this, adError.toAdError())
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        bannerRequest?.onFailed(adError.toAdError())
        bannerRequest = null
    }

    companion object {
        /**
         * Declared in the companion, so the block posted from destroy calls it with only the view
         * and needs no reference to the adapter.
         */
        private fun finishBannerAd(ad: VungleBannerView) {
            ad.finishAd()
        }
    }
}
