package com.velvovik.mediation.core;

/** A bid: an ad whose content loads only after it wins the auction. */
public interface MediationAdBid extends MediationAd {
    String getBidResponse();

    /** The bid's ad when its content is loaded already; the networks' own bids load it after the win. */
    default MediationAd getReadyAd() {
        return null;
    }

    /** Told it won: loads the content for the request at the clearing price. */
    void loadContent(MediationAdContentRequest request, double price, int networkId);

    void notifyLoss(int reason, double price, int networkId);
}
