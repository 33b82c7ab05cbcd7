// Stand-in for the Mintegral SDK (not served here): asks for a client-side bid. It answers on the
// main looper with a bid whose token is made from the ids (EXCEPTION_UNIT_NOT_FOUND for an empty
// unit id); with no auction here, its price is 0.
package com.mbridge.msdk.mbbid.out;

import adstandin.AdDisplay;
import com.mbridge.msdk.mbbid.common.BidResponsedEx;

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
            } else {
                String token = "mbridge-bid:" + params.placementId + ":" + params.unitId;
                listener.onSuccessed(new BidResponsedEx(token, "0", "mbridge-" + params.unitId));
            }
        });
    }
}
