// Stand-in for the InMobi SDK (not served here): its start-up. It follows the activity in front
// (where full-screen ads show) and answers on the main looper, with an error for an empty account id.
package com.inmobi.sdk;

import adstandin.ForegroundActivity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;


import org.json.JSONObject;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static String getVersion() {
        return "10.8.0";
    }

    public static void init(Context context, String accountId, JSONObject consent,
                            SdkInitializationListener listener) {
        ForegroundActivity.follow(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                accountId == null || accountId.isEmpty() ? new Error("Account id is empty") : null));
    }
}
