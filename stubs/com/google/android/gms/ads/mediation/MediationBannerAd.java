// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import android.view.View;

/** A mediated banner: its view. */
public interface MediationBannerAd {
    View getView();
}
