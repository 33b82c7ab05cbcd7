package com.ixlator.down;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Which ad the screens show: 6 is the ad SDK's banner or interstitial. On MainActivity 1 to 5 show
 * none; on the older NaturallyAllowWorld they are its own networks, tried as a waterfall in that order
 * (1 AdMob, 2 StartApp, 3 Facebook, 4 MoPub, 5 AppLovin MAX), and any other type shows none. The startup
 * config sets the types (StartupTask stores them); init reads them.
 */
public class AdPolicy {
    static final int SDK = 6;
    private static final int NONE = 0;
    private static final int FIRST_NETWORK = 1;
    private static final int LAST_NETWORK = 5;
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

    /** Both waterfalls start at the first network. */
    void useDefaults() {
        bannerType = FIRST_NETWORK;
        interstitialType = FIRST_NETWORK;
    }

    int getBannerType() {
        return bannerType;
    }

    /** The interstitial's type; without show, none. */
    int getInterstitialType(boolean show) {
        return show ? interstitialType : 2;
    }

    int getInterstitialType() {
        return interstitialType;
    }

    /** The banner network to try after the failed one; NONE after the last. */
    int nextBannerType(int failedType) {
        return next(failedType);
    }

    /** The interstitial network to try after the failed one; NONE after the last. */
    int nextInterstitialType(int failedType) {
        return next(failedType);
    }

    private static int next(int failedType) {
        return failedType >= FIRST_NETWORK && failedType < LAST_NETWORK ? failedType + 1 : NONE;
    }
}
