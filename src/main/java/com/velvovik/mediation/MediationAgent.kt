package com.velvovik.mediation

import android.app.Activity
import android.content.ActivityNotFoundException
import com.cleversolutions.ads.AdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest

/**
 * A network's ad of one id that loads and shows itself: the network's callbacks report through the
 * on* methods to the request that loads it, then to the listener of the shown ad.
 */
abstract class MediationAgent(id: String) : MediationAdBase(), MediationScreenAd,
    MediationAdLoaderWork, MediationAdLoaderUI {
    private var request: MediationAdUnitRequest? = null
    private var loadOnUiThread = false
    private var lost = false

    init {
        unitId = id
    }

    /** Starts the network's load; it answers through onAdLoaded or onAdFailedToLoad. */
    abstract fun requestAd()

    /** Shows the loaded ad in the activity. */
    abstract fun showAd(activity: Activity)

    fun setLoadOnUiThread(value: Boolean) {
        loadOnUiThread = value
    }

    final override fun load(request: MediationAdUnitRequest) {
        this.request = request
        if (!loadOnUiThread) requestAd()
    }

    final override fun loadOnUiThread(request: MediationAdUnitRequest) {
        this.request = request
        if (loadOnUiThread) requestAd()
    }

    /** The activity of the request, which the network's load needs. */
    fun requireActivity(): Activity = request?.activity ?: throw ActivityNotFoundException()

    protected fun getRequest(): MediationAdUnitRequest? = request

    override fun show(listener: MediationAdListener) {
        val activity = listener.getActivityForAd(this) ?: return
        showAd(activity)
    }

    override fun isExpired(): Boolean = lost || super.isExpired()

    fun onAdLoaded() {
        val request = request ?: return
        this.request = null
        when {
            request is MediationBannerAdRequest && this is MediationBannerAd -> request.onBannerAdReady(this)
            request is MediationScreenAdRequest -> request.setScreenAd(this)
        }
    }

    fun onAdFailedToLoad(message: String?, code: Int) {
        request?.onFailed(AdError(code, message))
        request = null
    }

    /**
     * The ad can no longer be used: a load still waiting fails with the code and message, a loaded
     * ad counts as expired. The delay, in seconds, before the id may load again is not used here.
     */
    fun onAdLost(message: String, code: Int, retryDelaySeconds: Int) {
        lost = true
        onAdFailedToLoad(message, code)
    }

    fun onAdNotReadyToShow() {
        listener?.onAdFailedToShow(this, AdError.NOT_READY)
    }

    fun onAdFailedToShow(error: Exception) {
        listener?.onAdFailedToShow(this, AdError(0, error.message))
    }

    fun onAdShowed() {
        listener?.onAdShowed(this)
    }

    fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    fun onUserEarnedReward() {
        listener?.onUserEarnedReward(this)
    }

    fun onAdClosed() {
        listener?.onAdDismissed(this)
    }
}
