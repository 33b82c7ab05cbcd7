// Stand-in for the AppLovin SDK (not served here): the assets of a MAX native ad; networks'
// adapters subclass it.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MaxNativeAd {
    /** An image, as a drawable or an address. */
    public static class MaxNativeAdImage {
        private final Drawable drawable;
        private final Uri uri;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
            uri = null;
        }

        public MaxNativeAdImage(Uri uri) {
            drawable = null;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public static class Builder {
        private String title;
        private String body;
        private String advertiser;
        private String callToAction;
        private float mediaContentAspectRatio;
        private Double starRating;
        private View mediaView;
        private View optionsView;
        private MaxNativeAdImage icon;
        private MaxNativeAdImage mainImage;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setAdvertiser(String advertiser) {
            this.advertiser = advertiser;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setMediaContentAspectRatio(float ratio) {
            mediaContentAspectRatio = ratio;
            return this;
        }

        public Builder setStarRating(Double starRating) {
            this.starRating = starRating;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setOptionsView(View optionsView) {
            this.optionsView = optionsView;
            return this;
        }

        public Builder setIcon(MaxNativeAdImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMainImage(MaxNativeAdImage mainImage) {
            this.mainImage = mainImage;
            return this;
        }
    }

    private final Builder assets;

    /**
     * The ad keeps the builder itself rather than copying its assets, unlike AppLovin's class,
     * which copies them when the ad is made, so setter calls made on that builder afterwards still
     * change what these getters return.
     */
    protected MaxNativeAd(Builder builder) {
        assets = builder;
    }

    public String getTitle() {
        return assets.title;
    }

    public String getBody() {
        return assets.body;
    }

    public String getAdvertiser() {
        return assets.advertiser;
    }

    public String getCallToAction() {
        return assets.callToAction;
    }

    public float getMediaContentAspectRatio() {
        return assets.mediaContentAspectRatio;
    }

    public Double getStarRating() {
        return assets.starRating;
    }

    public View getMediaView() {
        return assets.mediaView;
    }

    public View getOptionsView() {
        return assets.optionsView;
    }

    public MaxNativeAdImage getIcon() {
        return assets.icon;
    }

    public MaxNativeAdImage getMainImage() {
        return assets.mainImage;
    }

    /** Whether the ad is too old to show; the stand-in's ads don't age. */
    public boolean isExpired() {
        return false;
    }

    /** Whether a tap anywhere on the ad's container counts as a click. */
    public boolean isContainerClickable() {
        return true;
    }

    public boolean shouldPrepareViewForInteractionOnMainThread() {
        return true;
    }

    /** Lets an adapter make the views clickable itself; false leaves it to MAX. */
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
        return false;
    }
}
