// Stand-in for the Mintegral SDK (not served here): asks for a client-side bid. It answers on the
// main looper: a bidding unit (one the bid stand-in's data prices) bids at that price with a token
// made from the ids; an empty unit id is EXCEPTION_UNIT_NOT_FOUND, any other unit isn't set up for
// bidding.
package com.mbridge.msdk.mbbid.out;

import adstandin.AdDisplay;
import com.mbridge.msdk.mbbid.common.BidResponsedEx;
import server.BidService;

public class BidManager {
    private final CommonBidRequestParams params;
    private BidListennning listener;

    public BidManager(CommonBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        AdDisplay.post(() -> {
            if (params.unitId == null || params.unitId.isEmpty()) {
                listener.onFailed("EXCEPTION_UNIT_NOT_FOUND");
            } else if (BidService.price(params.unitId) == null) {
                listener.onFailed("EXCEPTION_UNIT_BIDDING_TYPE_ERROR");
            } else {
                String token = "mbridge-bid:" + params.placementId + ":" + params.unitId;
                String price = String.valueOf(BidService.price(params.unitId));
                listener.onSuccessed(new BidResponsedEx(token, price, "mbridge-" + params.unitId));
            }
        });
    }
}
