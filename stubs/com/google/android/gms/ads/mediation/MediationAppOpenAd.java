// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import android.content.Context;

/** A mediated appopen ad: shown on request. */
public interface MediationAppOpenAd {
    void showAd(Context context);
}
