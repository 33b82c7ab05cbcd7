/*
 * Wraps a DT Exchange ad spot as a fullscreen mediation ad. Construction builds a video content
 * controller inside a fullscreen unit controller and registers this object for events, and for
 * rewards only in the rewarded format. It then starts the load. The spot's request callbacks hand
 * this ad to the pending screen request or fail it, once. show then displays the selected
 * controller in the host activity, and display events go to the base listener.
 */
package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

class DtExchangeScreenAd(request: MediationScreenAdRequest) : MediationAdBase(),
    MediationAdLoader, MediationScreenAd, InneractiveAdSpot.RequestListener,
    InneractiveFullscreenAdEventsListenerWithImpressionData,
    InneractiveFullScreenAdRewardedListener {
    private val spot: InneractiveAdSpot = InneractiveAdSpotManager.get().createSpot()
    /**
     * Pending request, set to null after the first load result.
     */
    private var screenRequest: MediationScreenAdRequest? = request

    init {
        val contentController = InneractiveFullscreenVideoContentController()
        val unitController = InneractiveFullscreenUnitController()
        unitController.addContentController(contentController)
        unitController.setEventsListener(this)
        // This is an identity check against the REWARDED format; other formats leave the reward
        // listener unset.
        if (request.format === AdFormat.REWARDED) {
            unitController.setRewardedListener(this)
        }
        spot.addUnitController(unitController)
        spot.setRequestListener(this)
        val bidResponse = request.bidResponse
        // Any non-null bid payload goes through loadAd, even an empty one. Only null falls back to
        // a plain request built from the unit id.
        if (bidResponse != null) {
            spot.loadAd(bidResponse)
        } else {
            spot.requestAd(InneractiveAdRequest(request.unitId))
        }
    }

    override fun show(listener: MediationAdListener) {
        val fullscreen = spot.getSelectedUnitController() as? InneractiveFullscreenUnitController
        // Showing fails with NOT_READY when no fullscreen controller was selected or the spot is
        // not ready.
        if (fullscreen == null || !spot.isReady()) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // With no activity the show stops silently and no failure is reported.
        val activity = listener.getActivityForAd(this) ?: return
        fullscreen.show(activity)
    }

    override fun destroy() {
        super.destroy()
        // The base cleanup runs first, then the spot created with this object is destroyed.
        spot.destroy()
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        // Events go to the base listener property through a null-safe call, so events before a
        // listener is set are dropped.
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed(spot: InneractiveAdSpot?) {
        listener?.onAdDismissed(this)
    }

    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
        // Expired ads map to EXPIRED. Any other display error becomes code 0 with the error
        // text.
        val casError = if (error is InneractiveFullscreenUnitController.AdExpiredError) AdError.EXPIRED else AdError(0, error.toString())
        listener?.onAdFailedToShow(this, casError)
    }

    override fun onAdImpression(spot: InneractiveAdSpot?) {}

    override fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData) {
        // Shared with the banner: sets the creative id and a USD price, then reports the
        // impression.
        DtExchangeErrors.reportImpression(this, data)
    }

    override fun onAdRewarded(spot: InneractiveAdSpot?) {
        // Reached only when the reward listener was registered in init.
        listener?.onUserEarnedReward(this)
    }

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {}

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {}

    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?
    ) {
        // A null code becomes NO_FILL through DtExchangeErrors. The request is then dropped so
        // that a later callback cannot fail it again.
        screenRequest?.onFailed(DtExchangeErrors.toAdError(errorCode))
        screenRequest = null
    }

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        // Cleared only after the ad is handed on, so a second success finds no request and is ignored.
        val request = screenRequest ?: return
        request.setScreenAd(this)
        screenRequest = null
    }
}
