// Stand-in for the AppLovin SDK (not served here): loads ads by zone id or bid token on the main
// looper (INVALID_ZONE or INVALID_AD_TOKEN when empty).
package com.applovin.sdk;

import adstandin.AdDisplay;

public class AppLovinAdService {
    /** AppLovin's error codes for an unknown zone and an unusable ad token. */
    static final int INVALID_ZONE = -7;
    static final int INVALID_AD_TOKEN = -8;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, INVALID_ZONE, listener);
    }

    /** Loads the ad of a won bid from its token. */
    public void loadNextAdForAdToken(String token, AppLovinAdLoadListener listener) {
        load(token == null || token.isEmpty() ? null : "token " + Integer.toHexString(token.hashCode()),
                INVALID_AD_TOKEN, listener);
    }

    private void load(String zoneId, int errorCode, AppLovinAdLoadListener listener) {
        AdDisplay.post(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(errorCode);
            } else {
                listener.adReceived(() -> zoneId);
            }
        });
    }
}
