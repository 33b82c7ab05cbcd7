// Stand-in for the InMobi SDK (not served here): what is known of a loaded ad.
package com.inmobi.ads;

public class AdMetaInfo {
    private final String creativeId;
    private final double bid;

    AdMetaInfo(String creativeId, double bid) {
        this.creativeId = creativeId;
        this.bid = bid;
    }

    public String getCreativeID() {
        return creativeId;
    }

    /** The ad's price; 0 here, where no auction priced it. */
    public double getBid() {
        return bid;
    }
}
