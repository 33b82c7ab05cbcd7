// Stand-in for the AppLovin SDK (not served here): a loaded MAX ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {
    MaxAdFormat getFormat();

    AppLovinSdkUtils.Size getSize();

    MaxAdWaterfallInfo getWaterfall();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    String getRevenuePrecision();

    String getCreativeId();

    String getAdUnitId();

    MaxNativeAd getNativeAd();
}
