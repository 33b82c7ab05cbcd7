// Stand-in for the AppLovin SDK (not served here): a MAX interstitial for an activity. A load answers
// on the main looper (-5603 for an empty ad unit id); a loaded ad shows once as a dialog in that
// activity: displayed, a click when tapped, hidden on close.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final Activity activity;
    private final MaxFullscreenAdImpl ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.activity = activity;
        ad = new MaxFullscreenAdImpl(adUnitId, MaxAdFormat.INTERSTITIAL, null, "MaxInterstitialAd",
                AppLovinSdk.getInstance(activity).a(), activity);
    }

    public void setListener(MaxAdListener listener) {
        ad.setListener(listener);
    }

    public void loadAd() {
        ad.loadAd();
    }

    public void showAd() {
        ad.showAd(null, null, activity);
    }
}
