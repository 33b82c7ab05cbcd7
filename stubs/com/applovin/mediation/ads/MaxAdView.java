// Stand-in for the AppLovin SDK (not served here): a MAX banner view, made with the SDK's context.
// A load answers on the main looper (-5603 for an empty ad unit id) and shows a label sized by the
// format and configuration; displayed and its revenue when it first shows, a click when tapped. It
// never refreshes by itself.
package com.applovin.mediation.ads;

import adstandin.AdDisplay;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.v2;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdView extends FrameLayout {
    /** MAX's error code for an ad unit id it doesn't know. */
    private static final int INVALID_AD_UNIT_ID = -5603;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final MaxAdViewConfiguration configuration;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private v2 ad;

    public MaxAdView(String adUnitId, MaxAdFormat format, MaxAdViewConfiguration configuration) {
        super(AppLovinSdk.getApplicationContext());
        this.adUnitId = adUnitId;
        this.format = format;
        this.configuration = configuration;
    }

    /** A banner view made with the given context. */
    public MaxAdView(String adUnitId, android.content.Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = MaxAdFormat.BANNER;
        this.configuration = null;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** Settings for MAX's server; none is sent here. */
    public void setExtraParameter(String key, String value) {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxErrorImpl(INVALID_AD_UNIT_ID, "Invalid ad unit id"));
                return;
            }
            AppLovinSdkUtils.Size size = size();
            View label = AdDisplay.label(getContext(), "AppLovin banner " + adUnitId, () -> {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            });
            v2 loaded = new v2(adUnitId, format, size, label);
            ad = loaded;
            AdDisplay.onFirstAttach(label, () -> {
                if (listener != null) {
                    listener.onAdDisplayed(loaded);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(loaded);
                }
            });
            removeAllViews();
            addView(label, new LayoutParams(AppLovinSdkUtils.dpToPx(getContext(), size.getWidth()),
                    AppLovinSdkUtils.dpToPx(getContext(), size.getHeight())));
            listener.onAdLoaded(loaded);
        });
    }

    /** The format's size, as wide as an adaptive configuration asks and at most its inline height. */
    private AppLovinSdkUtils.Size size() {
        AppLovinSdkUtils.Size size = format.getSize();
        if (configuration == null) {
            return size;
        }
        int width = configuration.getAdaptiveWidth() > 0 ? configuration.getAdaptiveWidth() : size.getWidth();
        int maxHeight = configuration.getInlineMaximumHeight();
        int height = maxHeight > 0 ? Math.min(maxHeight, size.getHeight()) : size.getHeight();
        return new AppLovinSdkUtils.Size(width, height);
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
