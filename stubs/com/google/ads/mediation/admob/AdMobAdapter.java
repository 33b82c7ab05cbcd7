// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/** The SDK's own network adapter: requests name it to carry its extras. */
public final class AdMobAdapter implements MediationExtrasReceiver {
}
