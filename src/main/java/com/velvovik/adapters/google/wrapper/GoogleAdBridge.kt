/*
 * Presents one mediation ad to Google mediation as a banner, interstitial, rewarded or app-open
 * ad, and also acts as that ad's listener. The wrapping code supplies the Google callback, the
 * banner view and an optional weak listener through the setters. showAd then registers the bridge
 * on the screen ad and shows it. Ad events reach the Google callback in blocks posted with
 * CASHandler. Expiry and failed shows also go straight to the weak listener. The opened flag links
 * onAdShowed and onAdImpression, so an impression reports opening only until the ad has shown.
 */
package com.velvovik.adapters.google.wrapper

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import java.lang.ref.WeakReference

/**
 * Exposes one mediation ad to Google mediation as a banner, interstitial, rewarded or app-open ad.
 * Events are passed to the Google callback inside CASHandler.post.
 */
class GoogleAdBridge(
    private val format: AdFormat,
    private val ad: MediationAd
) : MediationAdListener, MediationBannerAd, MediationInterstitialAd,
    MediationRewardedAd, MediationAppOpenAd {

    /**
     * Set only by showAd and read first by getActivityForAd.
     */
    private var activity: Activity? = null
    /**
     * The runtime type of this callback decides which failure, video and reward methods can be
     * called on it.
     */
    private var callback: MediationAdCallback? = null
    private var view: View? = null
    private var opened = false

    /**
     * Held weakly, so the bridge does not keep the listener alive; once the listener is collected,
     * reports to it are dropped.
     */
    private var listenerRef: WeakReference<MediationAdListener>? = null

    override fun getLogTag(): String = format.label + " > Bridge"

    override fun getContextService(): ContextService = MediationAdFactory.getContextService()

    fun getAd() = ad

    fun setCallback(callback: MediationAdCallback?) {
        this.callback = callback
    }

    fun setView(view: View?) {
        this.view = view
    }

    fun setListenerRef(reference: WeakReference<MediationAdListener>?) {
        listenerRef = reference
    }

    fun destroyAd() {
        ad.destroy()
    }

    /**
     * Converts the SDK error to a Google AdError with the same code and message and a fixed
     * domain, and tells the weak listener at once. Only the app-open, interstitial and rewarded
     * formats with a callback also get onAdFailedToShow.
     */
    private fun reportError(error: AdError) {
        val gmsError = com.google.android.gms.ads.AdError(
            error.code,
            error.message,
            "com.velvovik"
        )
        listenerRef?.get()?.onAdFailedToShow(ad, error)
        // Local copy, so the posted block uses the callback seen now even if setCallback replaces
        // it before the block runs.
        val callback = callback
        if ((format == AdFormat.APP_OPEN || format == AdFormat.INTERSTITIAL || format == AdFormat.REWARDED)
            && callback != null
        ) {
            CASHandler.post {
                // A callback of none of these three types receives nothing.
                when (callback) {
                    is MediationAppOpenAdCallback -> callback.onAdFailedToShow(gmsError)
                    is MediationInterstitialAdCallback -> callback.onAdFailedToShow(gmsError)
                    is MediationRewardedAdCallback -> callback.onAdFailedToShow(gmsError)
                }
            }
        }
    }

    /**
     * Throws NullPointerException unless setView has supplied a non-null view.
     */
    override fun getView() = view!!

    override fun showAd(context: Context) {
        // Only a MediationScreenAd can be shown; any other ad fails at once with NOT_READY.
        val ad = (this.ad as? MediationScreenAd)
        if (ad == null) {
            reportError(AdError.NOT_READY)
            return
        }
        // A context that is not an Activity leaves activity null, so getActivityForAd falls back
        // to the context service.
        activity = context as? Activity
        // A throw from setListener or show is logged and reported as a failed show with code 0 and the
        // exception message.
        try {
            // The listener is set before show, so events raised during show reach this bridge.
            ad.setListener(this)
            ad.show(this)
        } catch (e: Throwable) {
            val stack = ": " + Log.getStackTraceString(e)
            // For id 32 the ad's own source name is logged; any other id is named through
            // AdNetwork.getName.
            val network = if (ad.networkId == 32) ad.getSourceName() else AdNetwork.getName(ad.networkId)
            Log.e("CAS.AI", "$logTag > $network: Show screen failed$stack")

            reportError(com.cleversolutions.ads.AdError(0, e.message))
        }
    }

    /**
     * Prefers the Activity given to showAd and otherwise asks the context service. If neither has
     * one, it reports a failed show with code 13 and returns null.
     */
    override fun getActivityForAd(ad: MediationAd): Activity? {
        return activity ?: getContextService().getActivityOrNull().also {
            if (it == null) onAdFailedToShow(ad, AdError(13))
        }
    }

    /**
     * Expiry goes only to the weak listener, not to the Google callback.
     */
    override fun onAdExpired(ad: MediationAd) {
        listenerRef?.get()?.onAdExpired(ad)
    }

    override fun onAdClicked(ad: MediationAd) {
        CASHandler.post {
            callback?.reportAdClicked()
        }
    }

    override fun onAdImpression(ad: MediationAd) {
        // A full-screen ad whose network reports its impression alone has shown, as the SDK counts it.
        if (!opened && ad is MediationScreenAd) onAdShowed(ad)
        CASHandler.post {
            callback?.reportAdImpression()
        }
    }

    /**
     * opened is set before posting, so a later impression does not report opening again. Rewarded
     * callbacks get onVideoStart just before onAdOpened.
     */
    override fun onAdShowed(ad: MediationAd) {
        opened = true
        callback?.let {
            if (format == AdFormat.REWARDED && it is MediationRewardedAdCallback) {
                CASHandler.post {
                    it.onVideoStart()
                    it.onAdOpened()
                }
            } else CASHandler.post {
                it.onAdOpened()
            }
        }
    }

    override fun onAdDismissed(ad: MediationAd) {
        CASHandler.post {
            callback?.onAdClosed()
        }
    }

    /**
     * A reward is passed on only for the rewarded format with a rewarded callback, with
     * onVideoComplete posted before onUserEarnedReward.
     */
    override fun onUserEarnedReward(ad: MediationAd) {
        if (format == AdFormat.REWARDED) {
            callback?.let {
                if (it is MediationRewardedAdCallback)
                    CASHandler.post {
                        it.onVideoComplete()
                        it.onUserEarnedReward()
                    }
            }
        }
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        reportError(error)
    }
}
