// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): its static entry points.
package com.vungle.ads;

import android.content.Context;

public final class VungleAds {
    private VungleAds() {
    }

    /** Whether a placement is set up for inline banners of any size; none is without a config. */
    public static boolean isInline(String placementId) {
        return false;
    }

    /** Answers on the main looper with a token made from the app's package name. */
    public static void getBiddingToken(Context context, BidTokenCallback callback) {
        String token = "vungle-token:" + context.getPackageName();
        AdDisplay.post(() -> callback.onBidTokenCollected(token));
    }
}
