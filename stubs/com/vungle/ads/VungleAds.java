// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): its static entry points.
package com.vungle.ads;

import adstandin.AdDisplay;
import android.content.Context;

public final class VungleAds {
    /** The code here for a start-up without an app id. */
    public static final int INVALID_APP_ID = 2;

    private VungleAds() {
    }

    public static String getSdkVersion() {
        return "7.4.2";
    }

    /** Starts the SDK for an app id, answering on the main looper; an empty id fails. */
    public static void init(Context context, String appId, InitializationListener listener) {
        AdDisplay.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError(INVALID_APP_ID, "App id is empty"));
            } else {
                listener.onSuccess();
            }
        });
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
