// Stand-in for the Mintegral SDK (not served here): the result of a bid (the SDK's own spelling).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onSuccessed(BidResponsed response);

    void onFailed(String message);
}
