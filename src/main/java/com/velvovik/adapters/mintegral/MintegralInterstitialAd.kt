/*
 * Loads a Mintegral interstitial through one of two handler types and exposes it as a mediation
 * screen ad. The init block picks the bid handler when the request carries a bid response and the
 * regular handler otherwise. It sets revenuePrecision, applies muting and a watermark, then starts
 * the load. Only the chosen handler field is ever assigned, so show, destroy and the creative-id
 * lookup each test the bid handler first and then the regular one. Resource-load callbacks settle
 * the request once. Show, click and close callbacks go to the base listener.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

class MintegralInterstitialAd(
    request: MediationScreenAdRequest
) : MediationAdBase(), MediationScreenAd, MediationAdLoader, NewInterstitialListener {

    private var interstitialHandler: MBNewInterstitialHandler? = null
    private var bidInterstitialHandler: MBBidNewInterstitialHandler? = null
    /**
     * Cleared after the first resource-load outcome, so the request is completed at most once.
     */
    private var request: MediationScreenAdRequest? = request

    /**
     * Readiness is checked on the bid handler first, then on the regular handler; if neither is
     * ready the caller's listener gets NOT_READY. Any throwable from the SDK call is turned into a
     * show failure on that same listener.
     */
    override fun show(listener: MediationAdListener) {
        try {
            val bidHandler = bidInterstitialHandler
            if (bidHandler != null && bidHandler.isBidReady) {
                bidHandler.showFromBid()
            } else {
                val handler = interstitialHandler
                if (handler != null && handler.isReady) {
                    handler.show()
                } else {
                    listener.onAdFailedToShow(this, AdError.NOT_READY)
                }
            }
        } catch (e: Throwable) {
            listener.onAdFailedToShow(this, e.message.toAdError())
        }
    }

    /**
     * Each handler's listener is detached and its field cleared, so SDK callbacks after destroy no
     * longer reach this ad.
     */
    override fun destroy() {
        super.destroy()
        interstitialHandler?.let {
            interstitialHandler = null
            it.setInterstitialVideoListener(null)
        }
        bidInterstitialHandler?.let {
            bidInterstitialHandler = null
            it.setInterstitialVideoListener(null)
        }
    }

    /**
     * The reward info is ignored; closing is reported only as a dismissal.
     */
    override fun onAdClose(ids: MBridgeIds, reward: RewardInfo) {
        listener?.onAdDismissed(this)
    }

    /**
     * The SDK's show callback is reported as an impression, not as onAdShowed.
     */
    override fun onAdShow(ids: MBridgeIds) {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked(ids: MBridgeIds) {
        listener?.onAdClicked(this)
    }

    override fun onShowFail(ids: MBridgeIds, message: String) {
        listener?.onAdFailedToShow(this, message.toAdError())
    }

    /**
     * Only resource-load failure settles the request. Campaign success alone does nothing, because
     * completion waits for onResourceLoadSuccess.
     */
    override fun onResourceLoadFail(ids: MBridgeIds, message: String) {
        request?.onFailed(message.toAdError())
        request = null
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds) {
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds) {
        // At most one handler is non-null, so the elvis operator picks the creative id from
        // whichever handler was created.
        creativeId = bidInterstitialHandler?.creativeIdWithUnitId
            ?: interstitialHandler?.creativeIdWithUnitId
        request?.setScreenAd(this)
        request = null
    }

    override fun onVideoComplete(ids: MBridgeIds) {
    }

    override fun onEndcardShow(ids: MBridgeIds) {
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds, reward: RewardInfo) {
    }

    init {
        if (request.bidResponse != null) {
            // The bid path uses precision 1 and the plain path uses 2; callers see only one of
            // these values per ad.
            revenuePrecision = 1
            val handler = MBBidNewInterstitialHandler(
                request.getContext(), request.getPlacementId(), request.unitId
            )
            handler.setInterstitialVideoListener(this)
            // Muting is applied before loading, and only when the global CAS setting asks for
            // muted ad sounds.
            if (CAS.settings.isMutedAdSounds) handler.playVideoMute(1)
            applyWatermark(request, handler)
            handler.loadFromBid(request.bidResponse)
            bidInterstitialHandler = handler
        } else {
            revenuePrecision = 2
            val handler = MBNewInterstitialHandler(
                request.getContext(), request.getPlacementId(), request.unitId
            )
            handler.setInterstitialVideoListener(this)
            if (CAS.settings.isMutedAdSounds) handler.playVideoMute(1)
            applyWatermark(request, handler)
            handler.load()
            interstitialHandler = handler
        }
    }
}
