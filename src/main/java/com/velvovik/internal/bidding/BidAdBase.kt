/*
 * Keeps the state shared by bid-based ad controllers and lets the underlying request carry the
 * unit id, the bid markup and the bid price. Listeners are held weakly, and extras are held on the
 * controller. The clearing price and the winning network are kept for subclasses to fill in.
 * Subclasses begin an auction through startAuction, while failBid turns a rejected bid into a loss
 * notice and a load failure.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.WeakRefHolder
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.mediation.AdLoadController
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationParameters
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal abstract class BidAdBase(
    data: MediationInfoItem,
    request: MediationRequestBase
) : AdLoadController(data, request), MediationAdBid {
    var parameters: MediationParameters? = null

    /**
     * Holds the listener weakly, so getListener returns null once the listener object has been
     * collected.
     */
    val listenerHolder = WeakRefHolder<MediationAdListener>(null)

    final override fun getListener(): MediationAdListener? = listenerHolder.ref?.get()

    final override fun setListener(listener: MediationAdListener?) {
        // A null listener clears the holder instead of wrapping null in a reference.
        listenerHolder.ref = if (listener != null) WeakReference(listener) else null
    }

    /**
     * Zero means no expiry has been set yet.
     */
    var expiresAt = 0L
    /**
     * The clearing price is only ever raised, in a subclass's loadContent, together with
     * winnerNetwork.
     */
    var wins = 0.0
    var winnerNetwork = 33

    abstract fun startAuction(
        mainRequest: MediationRequestBase,
        auctionId: String,
        bidPrice: Double
    )

    /**
     * Read from the source settings under "bid_penalty_sec", with 0 used when the key is absent.
     */
    final override val floorPenaltySec: Int
        get() = data.source.getSettings().getInt("bid_penalty_sec", 0)

    /** A bid reports its unit's network and name. */
    final override fun setNetworkId(networkId: Int) {}

    final override fun setSourceName(name: String?) {}

    final override fun setCreativeId(creativeId: String?) {}

    final override fun setUnitId(value: String) {
        request.unitId = value
    }

    final override fun getUnitId(): String = request.unitId

    final override fun getBidResponse(): String? = request.bidResponse

    final override fun getExtras(): MediationParameters? = parameters

    final override fun setExtras(parameters: MediationParameters?) {
        this.parameters = parameters
    }

    /**
     * Comes from the loaded ad, so it is null while no ad is held.
     */
    override fun getCreativeId(): String? = ad?.getCreativeId()

    /** A bid's revenue is its price. */
    override fun getCpm(): Double = request.bidPrice

    override fun setCpm(cpm: Double) {
        request.bidPrice = cpm
    }

    /**
     * Falls back to the unit id when there is no ad, or when the ad gives no impression id.
     */
    override fun getImpressionId(): String = ad?.getImpressionId() ?: request.unitId

    override fun setTag(value: String) {
        ad?.setTag(value)
    }

    /**
     * Follows readiness here; subclasses may use a time-based rule instead.
     */
    override fun isExpired(): Boolean = !isAdReady()

    /**
     * Hands out the controller itself rather than the inner ad.
     */
    final override fun getReadyAd(): MediationAd? = if (isAdReady()) this else null

    /** A won bid hands out itself, keeping its bid: its loadContent sends the notices and loads the content. */
    override fun takeAd(): MediationAd? = if (ad == null || ad is MediationAdBid) getReadyAd() else super.takeAd()

    /**
     * Maps the reason code to a message, for example failBid(9) logs "Failed: Missing bid price".
     * Any unlisted code yields "Invalid bid with reason N".
     */
    fun failBid(reason: Int) {
        val errorMessage = when (reason) {
            3 -> "Invalid Bid response"
            7 -> "Missing ad markup"
            9 -> "Missing bid price"
            10 -> "Missing minimum data, or invalid currency"
            else -> "Invalid bid with reason $reason"
        }
        if (CAS.settings.debugMode)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${getLogTag()}: Failed: $errorMessage"
            )
        // Order matters: the state is set first, then a loss notice is sent with a zero amount,
        // then the request gets a failure with error code 0.
        state = 2
        notifyLoss(reason, 0.0, 33)
        onAdFailedToLoad(request, AdError(0, errorMessage))
    }
}
