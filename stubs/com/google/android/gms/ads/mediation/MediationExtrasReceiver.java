// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

/** A class whose extras an ad request carries. */
public interface MediationExtrasReceiver {
}
