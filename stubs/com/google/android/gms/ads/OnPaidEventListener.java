// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

/** Told the revenue of an impression. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
