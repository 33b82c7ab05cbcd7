// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.initialization;

/** The SDK's state after its start. */
public class InitializationStatus {
}
