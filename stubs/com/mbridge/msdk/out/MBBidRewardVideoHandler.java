// Stand-in for the Mintegral SDK (not served here): loads and shows the rewarded video of a won
// bid.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    /** Loads the ad of the bid with this token. */
    public void loadFromBid(String token) {
        loadAd();
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        showAd();
    }
}
