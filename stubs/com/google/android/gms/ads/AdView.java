// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

import android.content.Context;

/** The banner view an app makes; it loads and shows as every BaseAdView does. */
public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
