// Stand-in for the StartApp (Start.io) SDK (the ad SDK is a service and not served here): called members only.
package com.startapp.sdk.adsbase;

import adstandin.ForegroundActivity;
import android.content.Context;

/** The SDK's start: it keeps the app id its loads are made for and follows the app's activities. */
public final class StartAppSDK {
    private static String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
        ForegroundActivity.follow(context);
    }

    /** Whether loads can be made: the SDK was started with an app id. */
    public static boolean hasAppId() {
        return appId != null && !appId.isEmpty();
    }

    /** The app id the SDK was started with. */
    public static String appId() {
        return appId;
    }
}
