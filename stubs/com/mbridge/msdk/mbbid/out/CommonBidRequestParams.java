// Stand-in for the Mintegral SDK (not served here): what a client-side bid is asked for.
package com.mbridge.msdk.mbbid.out;

public class CommonBidRequestParams {
    final String placementId;
    final String unitId;

    public CommonBidRequestParams(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
