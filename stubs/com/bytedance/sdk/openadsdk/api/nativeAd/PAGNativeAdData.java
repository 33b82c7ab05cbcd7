// Stand-in for the Pangle SDK (not served here): the assets of a native ad, made from the slot id;
// its media and logo are labels.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

public class PAGNativeAdData {
    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo
    }

    private final String slotId;
    private final View mediaView;
    private final View adLogoView;

    PAGNativeAdData(String slotId, View mediaView, View adLogoView) {
        this.slotId = slotId;
        this.mediaView = mediaView;
        this.adLogoView = adLogoView;
    }

    public String getTitle() {
        return "Pangle ad " + slotId;
    }

    public String getDescription() {
        return "An ad from the Pangle slot " + slotId;
    }

    public String getButtonText() {
        return "Open";
    }

    /** No icon image here. */
    public PAGImageItem getIcon() {
        return null;
    }

    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getAdLogoView() {
        return adLogoView;
    }
}
