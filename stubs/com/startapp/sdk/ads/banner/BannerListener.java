// Stand-in for the StartApp (Start.io) SDK (the ad SDK is a service and not served here): called members only.
package com.startapp.sdk.ads.banner;

import android.view.View;

/** What a banner reports; the view is the banner. */
public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onImpression(View banner);

    void onClick(View banner);
}
