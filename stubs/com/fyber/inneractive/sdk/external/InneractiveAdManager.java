// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): its start-up, answered on
// the main looper; an empty app id is invalid.
package com.fyber.inneractive.sdk.external;

import adstandin.AdDisplay;
import android.content.Context;

public final class InneractiveAdManager {
    private InneractiveAdManager() {
    }

    public static String getVersion() {
        return "8.3.1";
    }

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        AdDisplay.post(() -> listener.onFyberMarketplaceInitialized(appId == null || appId.isEmpty()
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }
}
