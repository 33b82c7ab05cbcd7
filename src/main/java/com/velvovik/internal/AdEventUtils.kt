package com.velvovik.internal

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdSize
import org.json.JSONObject

/** Small helpers of the SDK: tasks, classes, views and bid responses. */
internal object AdEventUtils {

    @JvmStatic
    fun findClass(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: Throwable) {
        null
    }

    /** Runs every Runnable in the chain. */
    @JvmStatic
    fun dispatch(events: CASEvent<*>) {
        var node = events.head
        while (node != null) {
            (node.value as? Runnable)?.run()
            node = node.next
        }
    }

    @JvmStatic
    fun detachFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Layout of the banner container: its size in pixels, centered. */
    @JvmStatic
    fun createLayoutParams(size: AdSize, context: Context): ViewGroup.LayoutParams =
        FrameLayout.LayoutParams(size.getWidth(context), size.getHeight(context), Gravity.CENTER)

    /** Layout of the network's ad view in the container: adaptive and inline ones fill its width. */
    @JvmStatic
    fun createAdLayoutParams(size: AdSize, context: Context, sizeType: Int): ViewGroup.LayoutParams {
        val width = if (size.isAdaptive || size.isInline) ViewGroup.LayoutParams.MATCH_PARENT else size.getWidth(context)
        return FrameLayout.LayoutParams(width, size.getHeight(context), Gravity.CENTER)
    }

    /** The first bid of the first seat of an OpenRTB response for the auction, or null. */
    @JvmStatic
    fun parseBid(json: JSONObject, auctionId: String): BidResponse? {
        val responseId = json.optString("id")
        if (responseId.isNotEmpty() && responseId != auctionId) return null
        val seat = json.optJSONArray("seatbid")?.optJSONObject(0) ?: return null
        val bid = seat.optJSONArray("bid")?.optJSONObject(0) ?: return null
        return BidResponse(
            bid,
            bid.optDouble("price", 0.0),
            json.optString("cur", "USD").ifEmpty { "USD" },
            bid.optString("adm"),
            bid.optString("crid").ifEmpty { null },
            auctionId,
            seat.optString("seat").ifEmpty { null }
        )
    }

    /** The reason a response without a bid gives. */
    @JvmStatic
    fun getErrorMessage(json: JSONObject): String {
        val ext = json.optJSONObject("ext")
        return ext?.optString("error")?.ifEmpty { null }
            ?: json.optString("nbr").ifEmpty { null }?.let { "No bid, reason $it" }
            ?: "No bid"
    }
}
