/*
 * Callbacks for a CASBannerView's banner: load success or failure, each presentation with the
 * shown ad's details, and clicks.
 */
package com.cleversolutions.ads;

import com.cleversolutions.ads.android.CASBannerView;

/** Banner view events. */
public interface AdViewListener {
    void onAdViewLoaded(CASBannerView view);

    void onAdViewFailed(CASBannerView view, AdError error);

    void onAdViewPresented(CASBannerView view, AdStatusHandler info);

    void onAdViewClicked(CASBannerView view);
}
