// Stand-in for the Mintegral SDK (not served here): loads and shows the interstitial of a won bid.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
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
