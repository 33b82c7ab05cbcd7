// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import android.view.View;
import com.google.android.gms.ads.nativead.NativeAd;

/** A mediated native ad's assets as the SDK reads them. */
public class NativeAdMapper {
    /**
     * Unlike the SDK's NativeAdMapper, which has a getter for each of these assets, the stub only
     * stores them and never reads them back.
     */
    private String headline;
    private String advertiser;
    private String body;
    private String callToAction;
    private String price;
    private Double starRating;
    private String store;
    private NativeAd.Image icon;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;
    private float mediaContentAspectRatio;
    private boolean hasVideoContent;
    private View mediaView;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    public void setOverrideClickHandling(boolean value) {
        overrideClickHandling = value;
    }

    public boolean getOverrideImpressionRecording() {
        return overrideImpressionRecording;
    }

    public void setOverrideImpressionRecording(boolean value) {
        overrideImpressionRecording = value;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    public void setMediaContentAspectRatio(float ratio) {
        mediaContentAspectRatio = ratio;
    }

    public void setHasVideoContent(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public void setMediaView(View view) {
        mediaView = view;
    }
}
