// Stand-in for the InMobi SDK (not served here): a native ad, its assets made from the placement
// id. Its primary view is a label: impression when it first shows, a click when tapped.
package com.inmobi.ads;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import org.json.JSONObject;

import java.util.Map;

public class InMobiNative implements AdLoading.Callbacks {
    private final AdLoading loading;
    private final NativeAdEventListener listener;
    private boolean destroyed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.listener = listener;
        loading = new AdLoading(placementId, this);
    }

    /** Targeting and mediation details sent with requests; nothing is sent here. */
    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        loading.fetch(true);
    }

    /** Loads the ad of a won bid from its response. */
    public void load(byte[] response) {
        loading.fetch(true);
    }

    public String getAdTitle() {
        return "InMobi ad " + loading.info.getCreativeID();
    }

    public String getAdDescription() {
        return "An ad from InMobi";
    }

    public String getAdCtaText() {
        return "Open";
    }

    public Boolean isVideo() {
        return false;
    }

    /** The icon's address; null, as the stand-in has no images. */
    public String getAdIconUrl() {
        return null;
    }

    /** The ad's extra JSON content; none here. */
    public JSONObject getCustomAdContent() {
        return null;
    }

    public float getAdRating() {
        return 0f;
    }

    public boolean isReady() {
        return loading.ready && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The ad's main view at the given width, 16:9. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!isReady()) {
            return null;
        }
        View view = AdDisplay.label(context, getAdTitle(), this::reportAdClickAndOpenLandingPage);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 9 / 16));
        AdDisplay.onFirstAttach(view, () -> listener.onAdImpression(this));
        return view;
    }

    public void resume() {
    }

    public void pause() {
    }

    /** Reports the click (no landing page is opened here). */
    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
    }

    @Override
    public void onFetched(AdMetaInfo info) {
    }

    @Override
    public void onReady(AdMetaInfo info) {
        listener.onAdLoadSucceeded(this, info);
    }

    @Override
    public void onFailed(InMobiAdRequestStatus status) {
        listener.onAdLoadFailed(this, status);
    }
}
