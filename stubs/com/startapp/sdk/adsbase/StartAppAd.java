// Stand-in for the StartApp (Start.io) SDK (the ad SDK is a service and not served here): called members only.
package com.startapp.sdk.adsbase;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.app.Activity;
import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * A full-screen ad. Its load answers on the main looper (it fails unless the SDK was started with an
 * app id); a loaded ad shows once, as a dialog in the activity it was made with or the one in front:
 * displayed, a click when tapped, hidden on close. The SDK's own splash and automatic ads never show here.
 */
public class StartAppAd extends Ad {
    private final Context context;
    private boolean loaded;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    /** The user's answer to the SDK's consent question; nothing is tracked here either way. */
    public static void enableConsent(Context context, boolean consent) {
    }

    public boolean loadAd(AdEventListener listener) {
        AdDisplay.post(() -> {
            loaded = StartAppSDK.hasAppId();
            if (loaded) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
        return true;
    }

    /** Shows the loaded ad; false (and not displayed) when none is loaded or no activity can show it. */
    public boolean showAd(AdDisplayListener listener) {
        Activity activity = context instanceof Activity ? (Activity) context : ForegroundActivity.get();
        if (!loaded || activity == null) {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
            return false;
        }
        loaded = false;
        AdDisplay.show(activity, "StartApp ad " + StartAppSDK.appId(), () -> {
            if (listener != null) {
                listener.adClicked(this);
            }
        }, () -> {
            if (listener != null) {
                listener.adHidden(this);
            }
        });
        if (listener != null) {
            listener.adDisplayed(this);
        }
        return true;
    }
}
