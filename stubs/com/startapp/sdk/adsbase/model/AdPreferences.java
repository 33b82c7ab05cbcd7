// Stand-in for the StartApp (Start.io) SDK (the ad SDK is a service and not served here): called members only.
package com.startapp.sdk.adsbase.model;

/** A request's targeting: the user's place. */
public class AdPreferences {
    private double latitude;
    private double longitude;

    public AdPreferences setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AdPreferences setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }
}
