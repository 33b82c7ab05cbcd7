// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/** A mediated appopen load's settings. */
public class MediationAppOpenAdConfiguration extends MediationAdConfiguration {
    public MediationAppOpenAdConfiguration(Bundle serverParameters, Bundle mediationExtras) {
        super(serverParameters, mediationExtras);
    }
}
