// Stand-in for Facebook Audience Network (the ad SDK is a service and not served here): called members only.
package com.facebook.ads;

/** A banner or interstitial of a placement. */
public interface Ad {
    void destroy();
}
