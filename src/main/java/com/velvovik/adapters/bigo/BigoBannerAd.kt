/*
 * Wraps a loaded Bigo banner so the mediation layer can place its view and receive its events.
 * createView hands out the SDK view and registers this object as the SDK interaction listener.
 * Clicks, impressions and errors then go to the stored mediation listener, while open and close
 * events are dropped.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.BannerAd

class BigoBannerAd(private val bannerAd: BannerAd, placementId: String) :
    MediationAdBase(19, placementId), AdInteractionListener, MediationBannerAd {

    override fun destroy() {
        // The base class is torn down first, then the SDK banner.
        super.destroy()
        bannerAd.destroy()
    }

    override fun isExpired(): Boolean {
        // The banner counts as expired if either the mediation base or the SDK reports it.
        return super.isExpired() || bannerAd.isExpired
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
    }

    override fun onAdError(error: AdError) {
        // An SDK error is reported as a show failure, with the code mapped through toCasError.
        listener?.onAdFailedToShow(this, BigoAdapterUtils.toCasError(error))
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
    }

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        // The `!!` throws NullPointerException if the SDK returns no view for this banner.
        val view = bannerAd.adView()!!
        view.layoutParams = request.createAdLayoutParams()
        // SDK events reach this object only after createView has run.
        bannerAd.setAdInteractionListener(this)
        return view
    }
}
