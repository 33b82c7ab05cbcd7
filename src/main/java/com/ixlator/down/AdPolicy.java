package com.ixlator.down;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Which ad the screens show: 6 is the ad SDK's banner or interstitial, 1 to 5 show none. The startup
 * config sets the types (StartupTask stores them); init reads them.
 */
public class AdPolicy {
    static final int SDK = 6;
    private static final AdPolicy instance = new AdPolicy();

    private int bannerType = SDK;
    private int interstitialType = SDK;

    static AdPolicy getInstance() {
        return instance;
    }

    void init(Context context) {
        bannerType = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(StringResolver.getLocalizedString(context, R.string.startup_key_banner_type), SDK);
        interstitialType = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(StringResolver.getLocalizedString(context, R.string.startup_key_interstitial_type), SDK);
    }

    int getBannerType() {
        return bannerType;
    }

    /** The interstitial's type; without show, none. */
    int getInterstitialType(boolean show) {
        return show ? interstitialType : 2;
    }
}
