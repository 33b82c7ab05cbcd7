// Stand-in for the AppLovin SDK (not served here): a loaded MAX ad with its adapter and view (its
// internal name).
package com.applovin.impl;

import android.view.View;

import com.applovin.impl.mediation.MediatedAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

public class v2 extends MediatedAd {
    private final View adView;

    public v2(String adUnitId, MaxAdFormat format, AppLovinSdkUtils.Size size, View adView) {
        super(adUnitId, format, size);
        this.adView = adView;
    }

    /** The class name of the adapter that served the ad: AppLovin's own. */
    public String b() {
        return "com.applovin.mediation.adapters.AppLovinMediationAdapter";
    }

    /** The ad's view, for banners. */
    public View y() {
        return adView;
    }
}
