// Stand-in for the AppLovin SDK (not served here): shows an interstitial as a dialog in the
// activity in front: displayed, a click when tapped, hidden on close.
package com.applovin.adview;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAd {
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    private AppLovinInterstitialAd() {
    }

    /** A dialog for the SDK instance's interstitials. */
    public static AppLovinInterstitialAd create() {
        return new AppLovinInterstitialAd();
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        AdDisplay.post(() -> {
            Activity activity = ForegroundActivity.get();
            if (activity == null) {
                Log.w("AppLovinSdk", "No activity to show the ad in");
                return;
            }
            AdDisplay.show(activity, "AppLovin ad " + ad.getZoneId(), () -> {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }, () -> {
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            });
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
        });
    }
}
