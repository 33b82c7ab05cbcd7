// Stand-in for the MoPub SDK (discontinued and not served here): called members only.
package com.mopub.common;

import adstandin.AdDisplay;
import android.content.Context;

/** The SDK's start: it answers on the main looper. */
public final class MoPub {
    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
            SdkInitializationListener listener) {
        if (listener != null) {
            AdDisplay.post(listener::onInitializationFinished);
        }
    }
}
