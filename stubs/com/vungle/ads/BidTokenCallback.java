// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): receives a bidding token.
package com.vungle.ads;

public interface BidTokenCallback {
    void onBidTokenCollected(String bidToken);

    void onBidTokenError(String errorMessage);
}
