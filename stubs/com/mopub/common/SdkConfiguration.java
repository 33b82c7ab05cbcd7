// Stand-in for the MoPub SDK (discontinued and not served here): called members only.
package com.mopub.common;

/** The SDK's settings; the ad unit id given names the app, which nothing here checks. */
public class SdkConfiguration {
    SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
