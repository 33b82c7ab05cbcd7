/*
 * Wraps a DT Exchange ad spot as a mediation banner. Construction wires a view unit controller and
 * a request listener into the spot and starts the load. The spot's request callbacks settle the
 * pending banner request once, and its view events are forwarded to the base listener. After a
 * successful load the host calls createView, which binds the selected controller into a new
 * container; destroy releases the spot.
 */
package com.velvovik.adapters.dtexchange

import android.view.View
import android.widget.RelativeLayout
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

class DtExchangeBannerAd(request: MediationBannerAdRequest) : MediationAdBase(),
    MediationAdLoader, MediationBannerAd, InneractiveAdSpot.RequestListener,
    InneractiveAdViewEventsListenerWithImpressionData {
    /**
     * One spot per banner, created with the object and destroyed in destroy.
     */
    private val spot: InneractiveAdSpot = InneractiveAdSpotManager.get().createSpot()
    /**
     * Pending request, set to null after the first load result so that a failure or a success is
     * reported once.
     */
    private var bannerRequest: MediationBannerAdRequest? = request


    init {
        // The events listener, controller and request listener are set before loadAd or requestAd,
        // since results arrive through them.
        val controller = InneractiveAdViewUnitController()
        controller.setEventsListener(this)
        spot.addUnitController(controller)
        spot.setRequestListener(this)
        val bidResponse = request.bidResponse
        // Any non-null bid payload goes through loadAd. Only null falls back to a plain request
        // built from the unit id.
        if (bidResponse != null) {
            spot.loadAd(bidResponse)
        } else {
            spot.requestAd(InneractiveAdRequest(request.unitId))
        }
    }

    override fun destroy() {
        super.destroy()
        spot.destroy()
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        listener?.onAdClicked(this)
    }

    /**
     * Collapse is reported as dismissed, the same callback the screen ad uses for dismissal.
     */
    override fun onAdCollapsed(spot: InneractiveAdSpot?) {
        listener?.onAdDismissed(this)
    }

    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
        // Only the fullscreen expired-error type maps to EXPIRED. Everything else becomes code 0
        // with the error text.
        val casError = if (error is InneractiveFullscreenUnitController.AdExpiredError) AdError.EXPIRED else AdError(0, error.toString())
        listener?.onAdFailedToShow(this, casError)
    }

    /**
     * Expansion is reported as showed, pairing with collapse reported as dismissed.
     */
    override fun onAdExpanded(spot: InneractiveAdSpot?) {
        listener?.onAdShowed(this)
    }

    /**
     * This variant does nothing; impressions are reported from the variant that carries impression
     * data.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?) {}

    override fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData) {
        // Copies the creative id and a USD price into this ad before the impression callback.
        DtExchangeErrors.reportImpression(this, data)
    }

    override fun onAdResized(spot: InneractiveAdSpot?) {}

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {}

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {}

    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?
    ) {
        // The SDK code is mapped through DtExchangeErrors, where a null code counts as no fill.
        bannerRequest?.onFailed(DtExchangeErrors.toAdError(errorCode))
        bannerRequest = null
    }

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        val request = bannerRequest ?: return
        // Cleared before the readiness check, so exactly one result reaches the request.
        bannerRequest = null
        if (this.spot.isReady()) {
            request.onBannerAdReady(this)
        } else {
            // A success whose spot is not ready becomes NO_FILL instead of a banner.
            request.onFailed(AdError.NO_FILL)
        }
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View? {
        // Only a view unit controller can be bound; any other controller, or a spot that is not
        // ready, throws instead of returning null.
        val controller = spot.getSelectedUnitController() as? InneractiveAdViewUnitController
        if (controller == null || !spot.isReady()) {
            throw NullPointerException("Not ready")
        }
        // Each call builds a new container sized from the ad layout params and binds the controller's ad view into
        // it.
        val container = RelativeLayout(request.getContext())
        container.setLayoutParams(request.createAdLayoutParams())
        controller.bindView(container)
        return container
    }
}
