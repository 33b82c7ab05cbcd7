// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): a placement of the start-up
// config, with the kind of ads it serves.
package com.vungle.ads.internal.model;

public class Placement {
    private final String type;
    private final boolean headerBidding;

    public Placement(String type, boolean headerBidding) {
        this.type = type;
        this.headerBidding = headerBidding;
    }

    public boolean isBanner() {
        return "banner".equals(type);
    }

    public boolean isInline() {
        return "in_line".equals(type);
    }

    public boolean isMREC() {
        return "mrec".equals(type);
    }

    public boolean isInterstitial() {
        return "interstitial".equals(type);
    }

    public boolean isRewardedVideo() {
        return "rewarded".equals(type);
    }

    public boolean isAppOpen() {
        return "appopen".equals(type);
    }

    public boolean isNative() {
        return "native".equals(type);
    }

    public boolean getHeaderBidding() {
        return headerBidding;
    }
}
