// Stand-in for the StartApp (Start.io) SDK (the ad SDK is a service and not served here): called members only.
package com.startapp.sdk.ads.banner;

import adstandin.AdDisplay;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.model.AdPreferences;

/**
 * A banner. Its load answers on the main looper (it fails unless the SDK was started with an app id);
 * the ad is a label 50 dp high, its impression once it is on a window, a click when tapped.
 */
public class Banner extends FrameLayout {
    private final BannerListener listener;

    public Banner(Activity activity, AdPreferences preferences, BannerListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAd() {
        AdDisplay.post(() -> {
            if (!StartAppSDK.hasAppId()) {
                if (listener != null) {
                    listener.onFailedToReceiveAd(this);
                }
                return;
            }
            View label = AdDisplay.label(getContext(), "StartApp banner " + StartAppSDK.appId(), () -> {
                if (listener != null) {
                    listener.onClick(this);
                }
            });
            if (listener != null) {
                AdDisplay.onFirstAttach(label, () -> listener.onImpression(this));
            }
            removeAllViews();
            addView(label, new LayoutParams(-1, (int) (50 * getResources().getDisplayMetrics().density)));
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        });
    }
}
