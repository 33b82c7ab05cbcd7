/*
 * Fetches a bid from a remote HTTP endpoint and carries it through win, loss or expiry.
 * startAuction resets state and copies the main request, then either reuses cached signals or asks
 * the request to collect them. onSignalsCollected, or onSignalsFailed falling back to empty
 * signals, starts background work that builds the body, posts it and passes the reply to
 * handleResponse. handleResponse checks price, markup and currency, sets a five-minute expiry and
 * reports the bid as loaded. loadContent then sends the win notice and starts the content load,
 * while notifyLoss sends the loss notice, and both end in destroyAd.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.AdEventUtils
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.bidding.source.YandexBidRequest
import com.velvovik.internal.content.LoadFailureError
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.http.RetryingHttpCall
import com.velvovik.internal.http.executeRequest
import com.velvovik.internal.http.readBodyString
import com.velvovik.internal.http.setJsonBody
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.mediation.MediationSource
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import kotlin.math.floor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http2.ConnectionShutdownException
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

internal abstract class RemoteBidAd(
    data: MediationInfoItem,
    request: MediationRequestBase,
    val endpoint: String
) : BidAdBase(data, request), MediationAdSignalCallback {

    /**
     * Set only after handleResponse parses a bid, and cleared by startAuction and destroyAd.
     * notifyLoss does nothing while this is null.
     */
    var currentBid: BidResponse? = null
    var auctionId = ""
    /**
     * Kept after a fetch so that startAuction can reuse it when "cache_signals" is 1. destroyAd
     * clears it.
     */
    var signalData = ""

    /**
     * The request body is compressed for every subclass except YandexBidRequest.
     */
    open fun compressBody(): Boolean = this !is YandexBidRequest

    @Throws(JSONException::class)
    abstract fun buildRequestBody(): String

    /**
     * The raw body is passed so overrides can take markup from it, while the default reads only
     * the parsed bid.
     */
    open fun getAdMarkup(bid: BidResponse, body: String): String? =
        readAdMarkup(bid)

    /**
     * Empty markup becomes null, which handleResponse then rejects with reason 7.
     */
    open fun readAdMarkup(bid: BidResponse): String? =
        bid.adMarkup.ifEmpty { null }

    override fun getCreativeId(): String? = currentBid?.creativeId

    /**
     * Unlike isAdReady, an expiresAt of 0 counts as expired here, so a bid without a deadline is
     * never fresh by this check.
     */
    final override fun isExpired(): Boolean {
        return getBidResponse() == null
                || expiresAt == 0L || expiresAt < System.currentTimeMillis()
    }

    final override fun getRevenuePrecision(): Int = 1

    final override fun setRevenuePrecision(precision: Int) = Unit

    final override fun setPriority(priority: Int) = Unit

    override fun setTag(value: String) {}

    /** Hands the winning bid's details to the content request; sources add their own. */
    open fun addBidParameters(request: MediationAdContentRequest, price: Double, position: Int) {}

    /**
     * Each bid fetch and each win, loss or billing notice is built here. The device user agent and
     * country headers are added only when they are known.
     */
    open fun newRequestBuilder(url: String): Request.Builder {
        val builder = Request.Builder()
            .url(url)
            .header("User-Agent", "CAS/4.5 (+https://ads.example/mediation)")
        val deviceUserAgent = ServiceLocator.device.userAgent
        if (deviceUserAgent != null)
            builder.addHeader("X-Device-User-Agent", deviceUserAgent)
        val countryCode = ServiceLocator.location.countryCode
        if (countryCode != null)
            builder.addHeader("X-Country-Code", countryCode)
        return builder
    }

    /**
     * The tracking event records the request's elapsed time since startTime. Clearing ad
     * afterwards sends later takeAd calls down the null-ad path, which hands out this bid.
     */
    final override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        if (isBidTrackingEnabled()) {
            AdAdapterRegistry.createEvent(18, this.request.casId)?.let {
                it.attach(this.request)
                val elapsed = this.request.elapsedTime
                val body = it.writer
                body.name("latency")
                body.value(elapsed)
                CASHandler.post(it)
            }
        }
        super.onAdLoaded(request, ad)
        this.ad = null
    }

    /**
     * Maps a thrown error to a load failure. Connection and timeout types become NO_CONNECTION,
     * SSL and no-route errors carry their class name, and other IOExceptions carry their toString.
     * Anything else, such as a JSON or cast error, becomes LoadFailureError.
     */
    fun handleNetworkError(error: Throwable) {
        // Only IOExceptions are logged, and only when logging and debug mode are both on.
        if (ServiceLocator.isLoggingEnabled() && error is IOException && CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                getLogTag() + ": (D) Network error" + ErrorFormatter.format(error, StringBuilder(": "))
            )
        }
        val loadError = when {
            error is UnknownHostException
                    || error is ConnectException
                    || error is ConnectionShutdownException
                    || error is InterruptedIOException
                    || error is TimeoutException -> {
                AdError.NO_CONNECTION
            }
            // These types are tested before the generic IOException branch, so they never reach
            // it.
            error is SSLException
                    || error is NoRouteToHostException -> {
                AdError(0, error.javaClass.simpleName)
            }
            error is IOException -> {
                AdError(0, error.toString())
            }
            else -> LoadFailureError("Fetch bid failed", error)
        }
        this.request.reportFailure(loadError)
    }

    /**
     * The body is read before the status check so that error replies can include it in the
     * message.
     */
    open fun handleResponse(response: Response) {
        try {
            val body = response.readBodyString()
            val code = response.code()
            if (code == 204) {
                this.request.reportFailure(AdError.NO_FILL)
                return
            }

            if (code != 200) {
                // A client error gets code 10 and any other status gets 0, so a 404 gives
                // AdError(10, "Invalid Bid request 404 …") and a 500 gives code 0.
                val errorCode = if (code in 400..499) {
                    10
                } else 0
                this.request.reportFailure(AdError(errorCode, "Invalid Bid request $code $body"))
                return
            }

            // A 200 reply with no body is treated as no fill, the same as 204.
            if (body.isNullOrEmpty()) {
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.VERBOSE,
                        "CAS.AI",
                        getLogTag() + ": Bid Response with empty json body"
                    )
                this.request.reportFailure(AdError.NO_FILL)
                return
            }

            if (MediationAdFactory.isDetailedLogging()) {
                // Long bodies are split into 3500-character pieces, so each piece is logged as its
                // own entry.
                body.chunked(3500).forEach {
                    if (CAS.settings.debugMode)
                        Log.println(
                            Log.VERBOSE,
                            "CAS.AI",
                            "${getLogTag()}: (D) Response: $it"
                        )
                }
            }

            // A reply that is not a JSON object throws here, and the catch below reports it as a
            // LoadFailureError.
            val json = JSONTokener(body).nextValue() as JSONObject
            val bid = AdEventUtils.parseBid(json, auctionId)
            if (bid == null) {
                this.request.reportFailure(AdError(0, AdEventUtils.getErrorMessage(json)))
                return
            }

            // The bid is stored before validation, so failBid's loss notice can reach it.
            currentBid = bid

            val price = bid.price
            this.request.bidPrice = price

            // Outside test mode, a price below 0.001 fails with reason 9. In test mode the price
            // is forced to 1.0, so 0.0005 becomes 1.0.
            if (price < 0.001) {
                if (!ServiceLocator.isTestMode()) {
                    failBid(9)
                    return
                }
                this.request.bidPrice = 1.0
            }

            val markup = getAdMarkup(bid, body)
            this.request.bidResponse = markup

            // getBidResponse reads this.request.bidResponse just set, so this rejects both null and empty
            // markup.
            if (getBidResponse().isNullOrEmpty()) {
                failBid(7)
                return
            }

            // An empty currency is accepted, and any other value except "USD" fails with reason
            // 10.
            if (bid.currency.isNotEmpty() && bid.currency != "USD") {
                failBid(10)
                return
            }

            // Cache the bid response for 5 minutes.
            expiresAt = System.currentTimeMillis() + 300000

            // Reports the controller itself as the loaded ad, with no unit request.
            this.request.onAdLoaded(null, this)
        } catch (e: Throwable) {
            handleNetworkError(e)
        }
    }

    /**
     * Only errors with code 0 may fall back to empty signals. "empty_signals" defaults to 1 for
     * source types 15 and 25 and to 0 for all others.
     */
    final override fun onSignalsFailed(error: AdError) {
        if (error.code == 0) {
            val config = data.source.getSettings()
            val type = data.source.type
            if (config.getInt(
                    "empty_signals",
                    if (type != 15 && type != 25) 0 else 1
                ) == 1
            ) {
                // Continue without signal data
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.VERBOSE,
                        "CAS.AI",
                        getLogTag() + ": Apply empty signal data"
                    )
                onSignalsCollected("")
                return
            }
        }

        onAdFailedToLoad(request, error)
    }

    /**
     * The controller registers as the load callback and stamps startTime before the fetch, and the
     * onAdLoaded latency event reads the elapsed time from it.
     */
    override fun onSignalsCollected(signalData: String) {
        this.signalData = signalData
        this.request.setLoadCallback(this)
        this.request.startTime = System.currentTimeMillis()
        // The fetch runs inside CASHandler.execute. Inside this block, the local named request is
        // the HTTP builder and hides the property of the same name.
        CASHandler.execute {
            try {
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        getLogTag() + ": Fetch bid"
                    )
                val requestBody = buildRequestBody()
                val request = newRequestBuilder(endpoint)
                request.setJsonBody(requestBody, compressBody())
                val client = request.executeRequest(this)

                handleResponse(client)
            } catch (e: Throwable) {
                handleNetworkError(e)
            }
        }
    }

    /**
     * A bid is ready when it has markup, is not busy, and has either no deadline or a deadline
     * still ahead.
     */
    final override fun isAdReady(): Boolean {
        if (getBidResponse() != null && !isBusy) {
            val expires = expiresAt
            if (expires == 0L || expires > System.currentTimeMillis()) {
                return true
            }
            // Past the deadline, the listener is told and any throw is only logged. notifyLoss(2)
            // then destroys a held bid, so later calls return false because the markup is gone.
            try {
                getListener()?.onAdExpired(this)
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    getLogTag() + ": Expire" + ErrorFormatter.format(e, StringBuilder(": "))
                )
            }
            notifyLoss(2, 0.0, 33)
        }
        return false
    }

    /**
     * Clears every piece of bid state, including the price and markup on the request, before the
     * parent's own cleanup.
     */
    final override fun destroyAd() {
        expiresAt = 0L
        auctionId = ""
        signalData = ""
        currentBid = null
        request.bidResponse = null
        request.bidPrice = 0.0
        super.destroyAd()
    }

    override fun notifyLoss(reason: Int, amount: Double, sourceNetwork: Int) {
        val bid = currentBid ?: return
        // While busy, no notice is sent and the bid is kept.
        if (isBusy) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    getLogTag() + ": Operation Notice Loss not applied"
                )
            return
        }
        if (CAS.settings.debugMode)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                getLogTag() +
                        ": Loss notice reason $reason," +
                        " won ${MediationSource.byId(sourceNetwork).name}:" +
                        "${'$'}${ServiceLocator.priceFormat.format(amount)}"
            )
        // The loss notice goes out only when the bid yields a loss URL for this reason and amount.
        bid.getLossUrl(reason, amount)?.let { url ->   // notice loss
            RetryingHttpCall(newRequestBuilder(url), this, 0).run()
        }
        if (isBidTrackingEnabled()) {
            AdAdapterRegistry.createEvent(20, this.request.casId)?.let {
                it.attach(this.request)
                CASHandler.post(it)
            }
        }
        destroyAd()
    }

    override fun loadContent(
        request: MediationAdContentRequest,
        price: Double,
        sourceNetwork: Int
    ) {
        // Keeps the highest price seen. With wins at 0 and price 1.2, wins becomes 1.2 and
        // winnerNetwork becomes sourceNetwork.
        if (wins < price) {
            wins = price
            winnerNetwork = sourceNetwork
        }
        state = 10
        // If no price has been seen, the clearing price is 80% of the own bid, so a bid of 2.0
        // clears at 1.6.
        if (wins < 0.0001) wins = this.request.bidPrice * 0.8

        val settings = CAS.settings
        if (settings.debugMode)
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                getLogTag() +
                        ": Won notice ${'$'}${ServiceLocator.priceFormat.format(this.request.bidPrice)}," +
                        " clearing price ${'$'}${ServiceLocator.priceFormat.format(wins)}" +
                        " from ${MediationSource.byId(winnerNetwork).name}"
            )

        val bid = currentBid
        if (bid != null) {
            val winUrl = bid.getWinUrl(wins)
            if (winUrl != null) {
                RetryingHttpCall(newRequestBuilder(winUrl), this, 0).run()
            }

            val billingUrl = bid.getBillingUrl(wins)
            if (billingUrl != null) {
                if (settings.debugMode)
                    Log.println(
                        Log.VERBOSE,
                        "CAS.AI",
                        "${getLogTag()}: Create billing url: $billingUrl"
                    )
                // The billing call is not run here. It is stored on the content request under
                // "cas_bid_bill".
                val call = RetryingHttpCall(newRequestBuilder(billingUrl), this, 2000)
                request.setParameter("cas_bid_bill", call)
            }

            request.setParameter("cas_bid_crid", getCreativeId())
            addBidParameters(request, price, sourceNetwork)

            // Macros are filled with the own bid price and the price argument, not wins, and the
            // result is written to the content request's markup.
            val markup = getBidResponse()
            if (markup != null) {
                (request as MediationRequestBase).bidResponse =
                    bid.replaceMacros(markup, this.request.bidPrice, price, "")
            }
        }

        if (isBidTrackingEnabled()) {
            AdAdapterRegistry.createEvent(19, this.request.casId)?.let {
                it.attach(this.request)
                CASHandler.post(it)
            }
        }

        // The content request gets this source, is cancelled, and is then posted to run on the
        // handler after 50,000 ms.
        val contentRequest = request as MediationRequestBase
        contentRequest.source = data
        contentRequest.cancel()
        CASHandler.postDelayed(50000, contentRequest)

        contentRequest.beginLoad()
        // destroyAd runs last, because the markup and bid details must already be copied to the
        // content request before it is cleared.
        destroyAd()
    }

    final override fun startAuction(
        mainRequest: MediationRequestBase,
        auctionId: String,
        bidPrice: Double
    ) {
        // Clears the previous bid and error, so a reused controller starts fresh.
        error = null
        currentBid = null
        state = 10

        // Without an endpoint the auction fails at once with code 10.
        if (endpoint.isEmpty()) {
            onAdFailedToLoad(request, AdError(10, "Endpoint not set"))
            return
        }

        this.request.bidPrice = bidPrice
        this.auctionId = auctionId
        this.request.copyStateFrom(mainRequest)

        if (isBidTrackingEnabled()) {
            AdAdapterRegistry.createEvent(17, this.request.casId)?.let {
                it.attach(this.request)
                // This event runs right away, while the other tracking events are posted.
                it.run()
            }
        }

        // Cached signals are reused only when present and when "cache_signals" is 1. Otherwise
        // they are cleared and collected again through the request's signal callback.
        if (signalData.isNotEmpty()
            && data.source.getSettings().getInt("cache_signals", 0) == 1
        ) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    getLogTag() + ": Apply signal data from cache"
                )
            onSignalsCollected(signalData)
        } else {
            signalData = ""
            this.request.setSignalCallback(this)
            this.request.validateAndLoad()
        }
    }

    /**
     * A "bid_floor" value of 0 or more in the adapter config is read as cents, so 150 gives 1.5.
     * Without it, the floor is the own price floored to cents, so 1.237 gives 1.23. A price of
     * 0.01 or below gives 0.0 in test mode and 0.01 otherwise.
     */
    final fun getBidFloor(): Double {
        val adapter = this.request.adapter
        val bidFloor = adapter?.config?.getInt("bid_floor", -1) ?: -1
        return if (adapter == null || bidFloor < 0) {
            val price = this.request.bidPrice
            (if (price > 0.01)
                floor(price * 100.0)
            else {
                if (ServiceLocator.isTestMode()) return 0.0
                1.0
            }) / 100.0
        } else {
            bidFloor / 100.0
        }
    }

    /**
     * Tracking requires an adapter whose config has "bid_track" above 0.
     */
    fun isBidTrackingEnabled(): Boolean {
        val adapter = this.request.adapter
        return adapter != null
                && (adapter.config.getInt("bid_track", 0) > 0)
    }
}
