// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what is known of a loaded
// LevelPlay ad. With no auction here, its revenue is the floor it was asked for (a CPM, so a
// thousandth of it).
package com.unity3d.mediation;

import java.util.UUID;

public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String auctionId = UUID.randomUUID().toString();
    private final double revenue;

    public LevelPlayAdInfo(String adUnitId, double bidFloor) {
        this.adUnitId = adUnitId;
        revenue = bidFloor / 1000.0;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getInstanceId() {
        return adUnitId;
    }

    public String getAdNetwork() {
        return "ironSource";
    }

    public String getCreativeId() {
        return "levelplay-" + adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return "CPM";
    }
}
