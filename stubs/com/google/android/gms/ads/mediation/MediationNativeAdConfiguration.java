// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** A mediated native load's settings. */
public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    private final NativeAdOptions nativeAdOptions;

    public MediationNativeAdConfiguration(Bundle serverParameters, Bundle mediationExtras, NativeAdOptions options) {
        super(serverParameters, mediationExtras);
        nativeAdOptions = options;
    }

    public NativeAdOptions getNativeAdOptions() {
        return nativeAdOptions;
    }
}
