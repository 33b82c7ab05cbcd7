// Stand-in for the Pangle SDK (not served here): start-up and bidding tokens. Initialising answers
// success and keeps the application context its ads are made with.
package com.bytedance.sdk.openadsdk.api.init;

import adstandin.AdDisplay;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest;

public final class PAGSdk {
    private static Context context;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext();
        AdDisplay.post(callback::success);
    }

    /** The application context, or null before init. */
    public static Context getContext() {
        return context;
    }

    /** Answers on the main looper with a token made from the request's slot id. */
    public static void getBiddingToken(Context context, PAGBiddingRequest request, BiddingTokenCallback callback) {
        String token = "pangle-token:" + request.getSlotId();
        AdDisplay.post(() -> callback.onBiddingTokenCollected(token));
    }
}
