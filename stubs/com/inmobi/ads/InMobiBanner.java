// Stand-in for the InMobi SDK (not served here): a banner view. Its ad loads on the main looper and
// shows a label; impression when it first shows, a click when tapped.
package com.inmobi.ads;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Collections;
import java.util.Map;

public class InMobiBanner extends FrameLayout implements AdLoading.Callbacks {
    public enum AnimationType {
        ANIMATION_OFF
    }

    private final AdLoading loading;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        loading = new AdLoading(placementId, this);
    }

    /** Targeting and mediation details sent with requests; nothing is sent here. */
    public void setExtras(Map<String, String> extras) {
    }

    /** The stand-in never refreshes a banner by itself. */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading.fetch(true);
    }

    /** Loads the ad of a won bid from its response. */
    public void load(byte[] response) {
        loading.fetch(true);
    }

    public PreloadManager getPreloadManager() {
        return loading.preloadManager;
    }

    @Override
    public void onFetched(AdMetaInfo info) {
        if (listener != null) {
            listener.onAdFetchSuccessful(this, info);
        }
    }

    @Override
    public void onReady(AdMetaInfo info) {
        View label = AdDisplay.label(getContext(), "InMobi banner " + info.getCreativeID(), () -> {
            if (listener != null) {
                listener.onAdClicked(this, Collections.emptyMap());
            }
        });
        AdDisplay.onFirstAttach(label, () -> {
            if (listener != null) {
                listener.onAdImpression(this);
            }
        });
        removeAllViews();
        addView(label, new LayoutParams(-1, -1));
        if (listener != null) {
            listener.onAdLoadSucceeded(this, info);
        }
    }

    @Override
    public void onFailed(InMobiAdRequestStatus status) {
        if (listener != null) {
            listener.onAdLoadFailed(this, status);
        }
    }
}
