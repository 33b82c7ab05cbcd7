package com.velvovik.adapters.applovin

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError

open class AppLovinAdBase : MediationAdBase(),
    MediationAdLoaderWork,
    AppLovinAdLoadListener,
    AppLovinAdDisplayListener,
    AppLovinAdClickListener,
    MediationScreenAd {

    var ad: AppLovinAd? = null
    var request: MediationAdUnitRequest? = null

    /**
     * A bid response takes priority over the zone id. The `return` inside `let` skips the zone
     * load.
     */
    override fun load(request: MediationAdUnitRequest) {
        this.request = request

        val adService = AppLovinSdk.getInstance(request.getContext()).adService
        request.bidResponse?.let {
            adService.loadNextAdForAdToken(it, this)
            return
        }
        adService.loadNextAdForZoneId(request.unitId, this)
    }

    // AppLovinAdLoadListener
    override fun adReceived(ad: AppLovinAd) {
        // The ad is stored before success is reported, so show can read it straight away.
        this.ad = ad

        (request as? MediationScreenAdRequest)?.setScreenAd(this)
        // Clearing the request makes a later failedToReceiveAd return early. A load is reported
        // once.
        request = null
    }

    final override fun failedToReceiveAd(errorCode: Int) {
        val request = request ?: return
        // The request is cleared before it is reported, so a repeated callback does nothing.
        this.request = null

        request.onFailed(
            when (errorCode) {
                -1009 /* AppLovinErrorCodes.NO_NETWORK */ -> AdError.NO_CONNECTION
                -1001 -> AdError.TIMEOUT
                -7 -> AdError(10, "Invalid Zone Id")
                -22 -> AdError.NOT_INITIALIZED
                -800 -> AdError(0, "Invalid response or wrong OS")
                -202,
                -200,
                -201,
                -> AdError(0, "Device memory may be out of space")
                // Plain HTTP 204 is treated as no fill, the same as MaxError.toAdError.
                204 /* HTTP NO FILL */ -> AdError.NO_FILL
                else -> AdError(0, "Unspecified error code $errorCode")
            }
        )
    }

    // AppLovinAdDisplayListener
    final override fun adDisplayed(ad: AppLovinAd) {
        listener?.onAdImpression(this)
    }

    override fun adHidden(ad: AppLovinAd) {
        listener?.onAdDismissed(this)
    }

    // AppLovinAdClickListener
    final override fun adClicked(ad: AppLovinAd) {
        listener?.onAdClicked(this)
    }

    override fun show(listener: MediationAdListener) {
        val ad = ad
        if (ad == null) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // Each show builds a new interstitial with this object as click and display listener.
        // Callbacks therefore reach the listener.
        AppLovinInterstitialAd.create().apply {
            setAdClickListener(this@AppLovinAdBase)
            setAdDisplayListener(this@AppLovinAdBase)
            showAndRender(ad)
        }
    }

    override fun destroy() {
        super.destroy()
        this.request = null
        this.ad = null
    }
}
