package com.velvovik.adapters.unity

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.util.UUID

internal class UnityBannerAd : MediationAdBase(), MediationBannerAd, MediationAdLoaderUI,
    BannerView.IListener {

    private var bannerView: BannerView? = null
    private var bannerRequest: MediationBannerAdRequest? = null

    override fun c0(request: MediationAdUnitRequest) {
        // Without an activity, the method returns and no load result is reported.
        val activity = request.N() ?: return
        val bannerRequest = request.M()
        this.bannerRequest = bannerRequest
        // Size type of the request: 1 is leaderboard, 2 is medium rectangle
        val size = when (bannerRequest.o()) {
            1 -> UnityBannerSize.leaderboard
            // The medium rectangle is built from its explicit 300x250 size.
            2 -> UnityBannerSize(300, 250)
            else -> UnityBannerSize.standard
        }
        val view = BannerView(activity, request.h(), size)
        bannerView = view
        view.setListener(this)
        x(UUID.randomUUID().toString())
        view.load(UnityAdsLoadOptions().apply {
            request.bidResponse?.let { setAdMarkup(it) }
            setObjectId(creativeId)
        })
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared before destroying, so a repeated destroy call does nothing.
        bannerView?.let {
            bannerView = null
            it.destroy()
        }
    }

    override fun r(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // This needs a loaded banner that has not been destroyed, because the field is null
        // otherwise.
        return bannerView!!
    }

    override fun onBannerClick(view: BannerView?) {
        d0()?.y(this)
    }

    override fun onBannerFailedToLoad(view: BannerView?, info: BannerErrorInfo?) {
        bannerRequest?.B(
            if (info?.errorCode == BannerErrorCode.NO_FILL) AdError.c
            else AdError(0, info?.errorMessage)
        )
        // The request is cleared after the first outcome so that only one load result is
        // delivered.
        bannerRequest = null
    }

    /**
     * Leaving the application is not reported to any listener.
     */
    override fun onBannerLeftApplication(view: BannerView?) {
    }

    override fun onBannerLoaded(view: BannerView?) {
        bannerRequest?.l0(this)
        bannerRequest = null
    }

    override fun onBannerShown(view: BannerView?) {
        d0()?.H(this)
    }
}
