/*
 * Loads a Unity banner view on the UI thread, sized from the request's size type. It reports the
 * load result to the pending banner request, and once loaded the same view is returned by
 * createView. The request is kept only until the first success or failure and is then cleared.
 * Clicks and impressions go to the mediation listener.
 */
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

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        // Without an activity the method returns at once, and the request gets no callback.
        val activity = request.activity ?: return
        val bannerRequest = request as MediationBannerAdRequest
        this.bannerRequest = bannerRequest
        // Size type of the request: 1 is leaderboard, 2 is medium rectangle
        val size = when (bannerRequest.getSizeType()) {
            1 -> UnityBannerSize.leaderboard
            2 -> UnityBannerSize(300, 250)
            else -> UnityBannerSize.standard
        }
        val view = BannerView(activity, request.unitId, size)
        bannerView = view
        view.setListener(this)
        // A fresh random id tags this load and is passed as the object id in the load options.
        creativeId = UUID.randomUUID().toString()
        view.load(UnityAdsLoadOptions().apply {
            request.bidResponse?.let { setAdMarkup(it) }
            setObjectId(creativeId)
        })
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared before the view is destroyed, so later calls see no banner.
        bannerView?.let {
            bannerView = null
            it.destroy()
        }
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Valid only after loadOnUiThread has created the view; otherwise the non-null assertion
        // throws.
        return bannerView!!
    }

    override fun onBannerClick(view: BannerView?) {
        listener?.onAdClicked(this)
    }

    override fun onBannerFailedToLoad(view: BannerView?, info: BannerErrorInfo?) {
        // Only NO_FILL maps to a specific error; every other code, or a null info, becomes error 0
        // with the SDK's message.
        bannerRequest?.onFailed(
            if (info?.errorCode == BannerErrorCode.NO_FILL) AdError.NO_FILL
            else AdError(0, info?.errorMessage)
        )
        bannerRequest = null
    }

    override fun onBannerLeftApplication(view: BannerView?) {
    }

    override fun onBannerLoaded(view: BannerView?) {
        bannerRequest?.onBannerAdReady(this)
        bannerRequest = null
    }

    override fun onBannerShown(view: BannerView?) {
        listener?.onAdImpression(this)
    }
}
