// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

/** A mediated native ad's events. */
public interface MediationNativeAdCallback extends MediationAdCallback {
}
