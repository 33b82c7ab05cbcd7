// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): a request for a spot's
// ad.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
