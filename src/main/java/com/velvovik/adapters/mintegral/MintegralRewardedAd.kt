/*
 * Loads and shows one Mintegral rewarded video for the mediation layer. The constructor builds
 * either the bid handler, when the request carries a bid response, or the plain handler, so only
 * one handler field is set. Each handler gets this object as listener, the global mute setting and
 * the watermark. Load callbacks report to the screen request once and then drop it. Show,
 * impression, click, reward and dismiss events go to the attached listener.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

internal class MintegralRewardedAd(request: MediationScreenAdRequest) : MediationAdBase(),
    MediationScreenAd, MediationAdLoader, RewardVideoListener {

    private var screenRequest: MediationScreenAdRequest? = request
    private var videoHandler: MBRewardVideoHandler? = null
    private var bidVideoHandler: MBBidRewardVideoHandler? = null

    init {
        // A bid response selects loading from that bid; without one the handler loads through the
        // placement and unit id.
        if (request.bidResponse != null) {
            val handler = MBBidRewardVideoHandler(request.getContext(), request.getPlacementId(),
                request.unitId)
            handler.setRewardVideoListener(this)
            if (CAS.settings.isMutedAdSounds) {
                handler.playVideoMute(1)
            }
            request.applyWatermark(handler)
            handler.loadFromBid(request.bidResponse)
            bidVideoHandler = handler
        } else {
            val handler = MBRewardVideoHandler(request.getContext(), request.getPlacementId(),
                request.unitId)
            handler.setRewardVideoListener(this)
            if (CAS.settings.isMutedAdSounds) {
                handler.playVideoMute(1)
            }
            request.applyWatermark(handler)
            handler.load()
            videoHandler = handler
        }
    }

    /**
     * Tries the bid handler first and the plain handler second, showing whichever reports ready.
     * If neither is ready, or showing throws, the failure goes to the given listener.
     */
    override fun show(listener: MediationAdListener) {
        try {
            val bidVideoHandler = bidVideoHandler
            if (bidVideoHandler != null && bidVideoHandler.isBidReady) {
                bidVideoHandler.showFromBid()
            } else {
                val videoHandler = videoHandler
                if (videoHandler != null && videoHandler.isReady) {
                    videoHandler.show()
                } else {
                    listener.onAdFailedToShow(this, AdError.NOT_READY)
                }
            }
        } catch (e: Throwable) {
            listener.onAdFailedToShow(this, e.message.toAdError())
        }
    }

    override fun destroy() {
        super.destroy()
        // Only one handler is ever set, so at most one of these blocks runs.
        videoHandler?.apply {
            videoHandler = null
            setRewardVideoListener(null)
        }
        bidVideoHandler?.apply {
            bidVideoHandler = null
            setRewardVideoListener(null)
        }
    }

    override fun onAdShow(ids: MBridgeIds?) {
        listener?.onAdImpression(this)
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }

    override fun onAdClose(ids: MBridgeIds?, reward: RewardInfo) {
        val listener = listener ?: return
        // The reward is granted only for a complete view, the dismiss event follows in both cases,
        // and nothing is sent without a listener.
        if (reward.isCompleteView) {
            listener.onUserEarnedReward(this)
        }
        listener.onAdDismissed(this)
    }

    override fun onShowFail(ids: MBridgeIds?, errorInfo: String?) {
        listener?.onAdFailedToShow(this, errorInfo.toAdError())
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds?) {
        // Takes the creative id from the bid handler, or from the plain handler when no bid
        // handler exists or it returns null.
        val creativeId = bidVideoHandler?.getCreativeIdWithUnitId()
            ?: videoHandler?.getCreativeIdWithUnitId()
        this.creativeId = creativeId
        // Clearing the request makes any later load callback a no-op, so success or failure is
        // reported once.
        screenRequest?.setScreenAd(this)
        screenRequest = null
    }

    override fun onVideoLoadFail(ids: MBridgeIds?, errorInfo: String?) {
        screenRequest?.onFailed(errorInfo.toAdError())
        screenRequest = null
    }

    override fun onVideoAdClicked(ids: MBridgeIds?) {
        listener?.onAdClicked(this)
    }

    override fun onLoadSuccess(ids: MBridgeIds?) {
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }
}
