// Stand-in for the AppLovin SDK (not served here): what a network adapter reports to MAX of a
// native ad.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxNativeAdAdapterListener {
    void onNativeAdLoaded(MaxNativeAd ad, Bundle extraInfo);

    void onNativeAdLoadFailed(MaxAdapterError error);

    void onNativeAdDisplayed(Bundle extraInfo);

    void onNativeAdClicked();
}
