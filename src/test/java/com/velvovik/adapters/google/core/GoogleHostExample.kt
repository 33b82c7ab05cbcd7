package com.velvovik.adapters.google.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

/**
 * The host's part only, as Google's mediation does it for a custom event: the adapter is created by
 * the class name set for the event and started; a load gets the event's server parameter (the
 * floor, as its label) and the extras the ad request carries for that class; the loaded ad is
 * shown when the app shows Google's ad.
 */
class GoogleHostExample(private val context: Context, adapterClassName: String) {
    val adapter = Class.forName(adapterClassName).getDeclaredConstructor().newInstance() as Adapter

    /** What the adapter told the host, in order. */
    val events = ArrayList<String>()

    private var interstitial: MediationInterstitialAd? = null

    fun initialize() {
        adapter.initialize(context, { events.add("initialized") }, emptyList())
    }

    private val interstitialCallback = object : MediationInterstitialAdCallback {
        override fun onAdOpened() { events.add("opened") }
        override fun reportAdImpression() { events.add("impression") }
        override fun reportAdClicked() { events.add("clicked") }
        override fun onAdClosed() { events.add("closed") }
        override fun onAdFailedToShow(error: AdError) { events.add("show failed ${error.code}") }
    }

    fun loadInterstitial(request: AdRequest, floor: String) {
        val serverParameters = Bundle().apply { putString("label", floor) }
        val configuration = MediationInterstitialAdConfiguration(
            serverParameters, request.getNetworkExtrasBundle(adapter.javaClass) ?: Bundle()
        )
        adapter.loadInterstitialAd(configuration,
            object : MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> {
                override fun onSuccess(ad: MediationInterstitialAd): MediationInterstitialAdCallback {
                    interstitial = ad
                    events.add("loaded")
                    return interstitialCallback
                }

                override fun onFailure(error: AdError) { events.add("load failed ${error.code}") }
            })
    }

    fun showInterstitial(activity: Activity) = interstitial!!.showAd(activity)
}
