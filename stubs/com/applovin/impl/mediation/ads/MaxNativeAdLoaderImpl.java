// Stand-in for the AppLovin SDK (not served here): loads and renders MAX native ads (its internal
// name). A load answers on the main looper (-5603 for an empty ad unit id) with assets made from
// the ad unit; rendering fills a bound view, whose impression pays the revenue.
package com.applovin.impl.mediation.ads;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.a3;
import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.sdk.k;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoaderImpl {
    private final String adUnitId;
    private final k sdk;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;

    private final a.a_2 viewListener = new a.a_2() {
        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdClicked(ad);
            }
        }
    };

    public MaxNativeAdLoaderImpl(String adUnitId, k sdk) {
        this.adUnitId = adUnitId;
        this.sdk = sdk;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    /** Settings for MAX's server; none is sent here. */
    public void setExtraParameter(String key, String value) {
    }

    /** Settings for the mediated network's adapter; none takes part here. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    /** Loads an ad, rendered into the given view when there is one. */
    public void loadAd(MaxNativeAdView view) {
        AdDisplay.post(() -> {
            if (nativeAdListener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId,
                        new MaxErrorImpl(MaxFullscreenAdImpl.INVALID_AD_UNIT_ID, "Invalid ad unit id"));
                return;
            }
            Context context = AppLovinSdk.getApplicationContext();
            MaxNativeAd.Builder assets = new MaxNativeAd.Builder()
                    .setTitle("AppLovin ad " + adUnitId)
                    .setBody("An ad from the MAX ad unit " + adUnitId)
                    .setAdvertiser("AppLovin")
                    .setCallToAction("Open")
                    .setMediaContentAspectRatio(16f / 9f)
                    .setMediaView(AdDisplay.label(context, "AppLovin ad " + adUnitId, null));
            a3 ad = new a3(adUnitId, new MaxNativeAd(assets) { });
            if (view != null) {
                render(view, ad);
            }
            nativeAdListener.onNativeAdLoaded(view, ad);
        });
    }

    /** Puts the ad's assets into the view's bound views and tracks it; false for another kind of ad. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (!(ad instanceof a3)) {
            return false;
        }
        MaxNativeAd assets = ad.getNativeAd();
        setText(view.getTitleTextView(), assets.getTitle());
        setText(view.getBodyTextView(), assets.getBody());
        setText(view.getAdvertiserTextView(), assets.getAdvertiser());
        setText(view.getCallToActionButton(), assets.getCallToAction());
        ImageView icon = view.getIconImageView();
        if (icon != null && assets.getIcon() != null) {
            if (assets.getIcon().getDrawable() != null) {
                icon.setImageDrawable(assets.getIcon().getDrawable());
            } else {
                icon.setImageURI(assets.getIcon().getUri());
            }
        }
        put(view.getMediaContentViewGroup(), assets.getMediaView());
        put(view.getOptionsContentViewGroup(), assets.getOptionsView());
        view.render((a3) ad, viewListener, sdk);
        return true;
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    private static void put(ViewGroup group, View child) {
        if (group != null && child != null && child.getParent() != group) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            group.removeAllViews();
            group.addView(child, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    /** Releases a loaded ad; nothing is held for it here. */
    public void destroy(MaxAd ad) {
    }
}
