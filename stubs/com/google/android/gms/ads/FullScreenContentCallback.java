// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

/** Events of a full-screen ad's show. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}

    public void onAdImpression() {}

    public void onAdShowedFullScreenContent() {}
}
