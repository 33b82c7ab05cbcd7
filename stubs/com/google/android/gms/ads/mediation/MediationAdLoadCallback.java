// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/** The adapter's answer to a load: the ad, which gets its event callback back, or an error. */
public interface MediationAdLoadCallback<AdT, CallbackT> {
    CallbackT onSuccess(AdT ad);

    void onFailure(AdError error);
}
