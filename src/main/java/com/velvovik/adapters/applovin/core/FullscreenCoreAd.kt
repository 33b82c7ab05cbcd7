/*
 * Wraps a MAX fullscreen ad for one unit id as a screen ad of the mediation SDK. load stores the
 * request and builds a MaxFullscreenAdImpl, with this object as its load, revenue and reward
 * listener. It passes the content URL and the request's extra keys as parameters, then starts
 * loading. onAdLoaded clears the stored request and hands this ad to it. show needs a prior load,
 * and destroy drops the MAX ad, so a later show fails as not ready.
 */
package com.velvovik.adapters.applovin.core

import android.app.Activity
import android.content.Context
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.AdInternals
import com.velvovik.adapters.applovin.AdapterUtils
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

open class FullscreenCoreAd(maxUnitId: String, private val adFormat: MaxAdFormat) : ApplovinAdBridgeAd(maxUnitId),
    MediationScreenAd, MaxFullscreenAdImpl.a, MaxRewardedAdListener {

    final override fun getActivity(): Activity? = listener?.getContextService()?.getActivityOrNull()

    private var fullscreenAd: MaxFullscreenAdImpl? = null

    /**
     * An overridable factory that load calls with the request's context on every load.
     */
    protected open fun createFullscreenAd(context: Context): MaxFullscreenAdImpl = MaxFullscreenAdImpl(
        getMaxUnitId(), adFormat, this, adFormat.label,
        AdInternals.getSdkInternal(AppLovinSdk.getInstance(context)), context
    )

    final override fun load(request: MediationAdUnitRequest) {
        // Stored before loading so onAdLoaded can find the request to answer.
        unitRequest = request
        val fullscreenAd = createFullscreenAd(request.getContext())
        fullscreenAd.setListener(this)
        fullscreenAd.setRevenueListener(this)
        CAS.targetingOptions.getContentUrl()?.let { fullscreenAd.setExtraParameter("content_url", it) }
        AdapterUtils.getExtraKeysTrue(request)?.forEach { fullscreenAd.setExtraParameter(it, "true") }
        AdapterUtils.getExtraKeysFalse(request)?.forEach { fullscreenAd.setExtraParameter(it, "false") }
        // Assigned before loadAd, so show and destroy see the ad even while it is still loading.
        this.fullscreenAd = fullscreenAd
        fullscreenAd.loadAd()
    }

    final override fun show(listener: MediationAdListener) {
        val fullscreenAd = fullscreenAd
        if (fullscreenAd == null) {
            // Showing before load() has run, or after destroy, fails as not ready.
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // The activity comes from the show listener, not from the ad's listener, and both leading arguments are
        // null.
        fullscreenAd.showAd(null, null, listener.getContextService().getActivityOrNull())
        // Showed is reported right after showAd returns, without waiting for a MAX display
        // callback.
        listener.onAdShowed(this)
    }

    override fun destroy() {
        super.destroy()
        fullscreenAd?.destroy()
        fullscreenAd = null
    }

    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)
        // Only the first onAdLoaded after a load reaches the request; later calls find null and
        // stop after super.
        val request = unitRequest ?: return
        unitRequest = null
        AdInternals.getInternalAd(ad)?.let { AdInternals.processInternalAd(it) }
        (request as MediationScreenAdRequest).setScreenAd(this)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // Only the event is forwarded; the MaxReward amount and label are not passed on.
        listener?.onUserEarnedReward(this)
    }
}
