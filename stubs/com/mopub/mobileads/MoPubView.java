// Stand-in for the MoPub SDK (discontinued and not served here): called members only.
package com.mopub.mobileads;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner view. Its load answers on the main looper: an empty ad unit id fails, otherwise the ad is a
 * label of the size asked for, a click when tapped. It never refreshes by itself.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private MoPubAdSize adSize = MoPubAdSize.HEIGHT_50;
    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public void loadAd() {
        AdDisplay.post(() -> {
            BannerAdListener listener = bannerAdListener;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
                return;
            }
            View label = AdDisplay.label(getContext(), "MoPub banner " + adUnitId, () -> {
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerClicked(this);
                }
            });
            removeAllViews();
            addView(label, new LayoutParams(-1, (int) (adSize.height * getResources().getDisplayMetrics().density)));
            if (listener != null) {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void pauseAutoRefresh() {
    }

    public void destroy() {
        bannerAdListener = null;
        removeAllViews();
    }

    /** A banner's height in dp. */
    public enum MoPubAdSize {
        HEIGHT_50(50);

        final int height;

        MoPubAdSize(int height) {
            this.height = height;
        }
    }

    /** What a banner reports. */
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
