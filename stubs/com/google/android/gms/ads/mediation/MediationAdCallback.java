// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

/** A mediated ad's events. */
public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
