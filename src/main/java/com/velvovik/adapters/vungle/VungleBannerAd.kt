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

    override fun c0(request: MediationAdUnitRequest) {
        val adRequest = request.M()
        // Kept until the first load result, then cleared, so the request completes once.
        bannerRequest = adRequest

        val size = adRequest.k0()
        val adSize: VungleAdSize
        val params: ViewGroup.LayoutParams
        // A custom width and height is used only when e() or f() holds and the placement is
        // inline. Otherwise a fixed size is chosen.
        if ((size.e() || size.f()) && VungleAds.isInline(request.h())) {
            params = adRequest.m()
            adSize = VungleAdSize.getAdSizeWithWidthAndHeight(size.c(), size.b())
        } else {
            params = adRequest.m0()
            // 1 gives leaderboard, 2 gives MREC, and any other value falls back to BANNER.
            adSize = when (adRequest.o()) {
                1 -> VungleAdSize.BANNER_LEADERBOARD
                2 -> VungleAdSize.MREC
                else -> VungleAdSize.BANNER
            }
        }

        val bannerView = VungleBannerView(request.context, request.h(), adSize)
        // The listener and layout params are set before load so the view is ready when the result
        // arrives.
        bannerView.setAdListener(this)
        bannerView.layoutParams = params
        bannerView.load(request.bidResponse)

        this.bannerView = bannerView
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared and the listener removed before finishAd, so no callback reaches
        // this destroyed object. finishAd runs in the block given to CASHandler.g.
        bannerView?.let { ad ->
            bannerView = null
            ad.setAdListener(null)
            CASHandler.g {
                finishBannerAd(ad)
            }
        }
    }

    override fun r(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Non-null only between c0 and destroy; a call outside that window throws
        // NullPointerException.
        return bannerView!!
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        x(baseAd.creativeId)
        bannerRequest?.l0(this)
        bannerRequest = null
    }

    override fun onAdClicked(baseAd: BaseAd) {
        d0()?.y(this)
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdImpression(baseAd: BaseAd) {
        d0()?.H(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        d0()?.V(this, adError.toAdError())
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        bannerRequest?.B(adError.toAdError())
        bannerRequest = null
    }

    companion object {
        /**
         * Because this is in the companion, the block posted from destroy captures only the view,
         * not this instance.
         */
        private fun finishBannerAd(ad: VungleBannerView) {
            ad.finishAd()
        }
    }
}
