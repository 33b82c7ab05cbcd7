// Stand-in for the AppLovin SDK (not served here): a loaded MAX ad, made from its ad unit and
// format and size. MAX serves its own ads here, with no auction, so its revenue is 0.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class MediatedAd implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final AppLovinSdkUtils.Size size;
    private final Map<String, Integer> values = new HashMap<>();

    public MediatedAd(String adUnitId, MaxAdFormat format, AppLovinSdkUtils.Size size) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.size = size;
    }

    /** Sets one of the ad's values, such as its view's "ad_view_width" in dp. */
    private void c(String key, int value) {
        values.put(key, value);
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public AppLovinSdkUtils.Size getSize() {
        return new AppLovinSdkUtils.Size(values.getOrDefault("ad_view_width", size.getWidth()),
                values.getOrDefault("ad_view_height", size.getHeight()));
    }

    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public double getRevenue() {
        return 0;
    }

    @Override
    public String getRevenuePrecision() {
        return "exact";
    }

    @Override
    public String getCreativeId() {
        return "applovin-" + adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxNativeAd getNativeAd() {
        return null;
    }
}
