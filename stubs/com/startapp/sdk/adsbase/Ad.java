// Stand-in for the StartApp (Start.io) SDK (the ad SDK is a service and not served here): called members only.
package com.startapp.sdk.adsbase;

/** An ad the SDK loads and shows. */
public abstract class Ad {
}
