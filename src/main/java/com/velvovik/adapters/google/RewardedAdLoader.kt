/*
 * Loads a rewarded ad for a screen-ad request and passes the result back once. loadOnUiThread
 * builds the AdRequest with this object as callbacks, which can receive a loader through setLoader
 * before RewardedAd.load runs. On failure the loader is removed from AdRequestManager by its
 * index. On success the ad is wrapped, gets its bridge from AdRequestManager.fillAdInfo, and is
 * delivered with setScreenAd.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.AdRequestManager
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.core.GoogleAdCallbacks
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class RewardedAdLoader(
    request: MediationScreenAdRequest
) : RewardedAdLoadCallback(),
    GoogleAdCallbacks,
    MediationAdLoaderUI {

    /**
     * Cleared after the first load result, so exactly one of setScreenAd or onFailed reaches the
     * request.
     */
    private var request: MediationScreenAdRequest? = request

    /**
     * Set only through setLoader while createAdRequest runs for "Core" units; otherwise it stays
     * null.
     */
    private var coreAd: GoogleAdBridge? = null

    /**
     * Uses the request passed in, not the stored field.
     */
    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        RewardedAd.load(
            request.getContext(),
            request.unitId,
            request.createAdRequest(this),
            this)
    }

    override fun setLoader(loader: GoogleAdBridge?) {
        coreAd = loader
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // The loader is removed even when the request was already cleared.
        coreAd?.let { AdRequestManager.removeLoader(it.getIndex()) }
        request?.onFailed(error.toAdError())
        request = null
    }

    override fun getLoader(): GoogleAdBridge? {
        return coreAd
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // Any result after the first one finds request null and is ignored.
        val request = request ?: return
        this.request = null

        val screenAd = RewardedScreenAd(ad)
        // The wrapper must be set before setScreenAd, because impression and revenue handling read
        // it.
        screenAd.wrapper = AdRequestManager.fillAdInfo(
            screenAd, this, ad.responseInfo, request)
        request.setScreenAd(screenAd)
    }
}
