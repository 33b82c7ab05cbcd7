// Stand-in for the AppLovin SDK (not served here): which views of a layout take a native ad's
// assets.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleId;
    final int bodyId;
    final int callToActionId;
    final int advertiserId;
    final int iconId;
    final int mediaId;
    final int optionsId;

    private MaxNativeAdViewBinder(Builder builder) {
        mainView = builder.mainView;
        titleId = builder.titleId;
        bodyId = builder.bodyId;
        callToActionId = builder.callToActionId;
        advertiserId = builder.advertiserId;
        iconId = builder.iconId;
        mediaId = builder.mediaId;
        optionsId = builder.optionsId;
    }

    /**
     * This stub's builder takes only an inflated view and has no star-rating setter, unlike
     * AppLovin's builder, which also accepts a layout resource id and a star-rating view group id.
     */
    public static class Builder {
        private final View mainView;
        private int titleId = View.NO_ID;
        private int bodyId = View.NO_ID;
        private int callToActionId = View.NO_ID;
        private int advertiserId = View.NO_ID;
        private int iconId = View.NO_ID;
        private int mediaId = View.NO_ID;
        private int optionsId = View.NO_ID;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiserId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            optionsId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
