// Stand-in for the StartApp (Start.io) SDK (the ad SDK is a service and not served here): called members only.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

/** What a load reports. */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
