// Stand-in for the AppLovin SDK (not served here): a banner view, made with the SDK's context.
// Rendering an ad shows a label of its size: displayed when it first shows, a click when tapped.
package com.applovin.adview;

import adstandin.AdDisplay;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    public AppLovinAdView(AppLovinAdSize size) {
        super(AppLovinSdk.getApplicationContext());
        this.size = size;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** Full-screen and leave events; a label opens nothing, so there are none here. */
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void renderAd(AppLovinAd ad) {
        if (ad == null) {
            return;
        }
        View label = AdDisplay.label(getContext(), "AppLovin banner " + ad.getZoneId(), () -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
        });
        AdDisplay.onFirstAttach(label, () -> {
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
        });
        removeAllViews();
        addView(label, new LayoutParams(AppLovinSdkUtils.dpToPx(getContext(), size.getWidth()),
                AppLovinSdkUtils.dpToPx(getContext(), size.getHeight())));
    }

    public void destroy() {
        clickListener = null;
        displayListener = null;
        removeAllViews();
    }
}
