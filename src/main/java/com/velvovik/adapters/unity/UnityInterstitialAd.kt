/*
 * Loads and shows a Unity full-screen ad through the static UnityAds API, with this object acting
 * as both the load listener and the show listener. loadOnUiThread stores the screen request and a
 * fresh creative id. The load callbacks resolve that request once and then clear it. Later, show
 * reuses the same unit id and creative id. Show-time events go to the mediation listener,
 * including a reward when playback completes.
 */
package com.velvovik.adapters.unity

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.util.UUID

internal class UnityInterstitialAd : MediationAdBase(), MediationScreenAd, MediationAdLoaderUI,
    IUnityAdsLoadListener, IUnityAdsShowListener {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun show(listener: MediationAdListener) {
        // If the listener supplies no activity, show returns without any callback.
        val activity = listener.getActivityForAd(this) ?: return
        // A finishing activity is reported as a show failure instead of being passed to the SDK.
        if (activity.isFinishing) {
            listener.onAdFailedToShow(this, AdError(0, "Activity is finished"))
            return
        }
        UnityAds.show(activity, unitId, UnityAdsShowOptions().apply {
            // Reuses the creative id set during load, so the show names the same object id as the
            // loaded ad.
            setObjectId(creativeId)
        }, this)
    }

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        screenRequest = request as MediationScreenAdRequest
        creativeId = UUID.randomUUID().toString()
        UnityAds.load(request.unitId, UnityAdsLoadOptions().apply {
            request.bidResponse?.let { setAdMarkup(it) }
            setObjectId(creativeId)
        }, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        // The request is cleared after its first result, so a repeated callback cannot reach it.
        screenRequest?.setScreenAd(this)
        screenRequest = null
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?
    ) {
        screenRequest?.onFailed(
            when (error) {
                UnityAds.UnityAdsLoadError.NO_FILL -> AdError.NO_FILL
                UnityAds.UnityAdsLoadError.TIMEOUT -> AdError.TIMEOUT
                UnityAds.UnityAdsLoadError.INITIALIZE_FAILED -> AdError(7, message)
                UnityAds.UnityAdsLoadError.INVALID_ARGUMENT -> AdError(10, message)
                else -> AdError(0, message)
            }
        )
        screenRequest = null
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        listener?.onAdClicked(this)
    }

    override fun onUnityAdsShowComplete(
        placementId: String?, state: UnityAds.UnityAdsShowCompletionState?
    ) {
        listener?.let { listener ->
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) listener.onUserEarnedReward(this)
            listener.onAdDismissed(this)
        }
    }

    override fun onUnityAdsShowFailure(
        placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?
    ) {
        listener?.onAdFailedToShow(
            this,
            when (error) {
                UnityAds.UnityAdsShowError.NO_CONNECTION -> AdError.NO_CONNECTION
                UnityAds.UnityAdsShowError.TIMEOUT -> AdError.TIMEOUT
                UnityAds.UnityAdsShowError.ALREADY_SHOWING -> AdError(12)
                UnityAds.UnityAdsShowError.NOT_READY -> AdError.NOT_READY
                UnityAds.UnityAdsShowError.NOT_INITIALIZED -> AdError(7, message)
                UnityAds.UnityAdsShowError.INVALID_ARGUMENT -> AdError(10, message)
                else -> AdError(0, message)
            }
        )
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        listener?.onAdImpression(this)
    }

}
