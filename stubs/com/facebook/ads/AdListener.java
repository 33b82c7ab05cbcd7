// Stand-in for Facebook Audience Network (the ad SDK is a service and not served here): called members only.
package com.facebook.ads;

/** What an ad's load reports. */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
