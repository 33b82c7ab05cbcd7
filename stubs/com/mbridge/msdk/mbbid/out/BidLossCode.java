// Stand-in for the Mintegral SDK (not served here): why a won bid was not used.
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    /** The reason's code, as a loss notice would send it. */
    private final int code;

    private BidLossCode(int code) {
        this.code = code;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(102);
    }

    public static BidLossCode bidWinButNotShow() {
        return new BidLossCode(103);
    }
}
