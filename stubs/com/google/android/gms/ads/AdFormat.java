// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

/** Ad formats. */
public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED, APP_OPEN_AD, NATIVE
}
