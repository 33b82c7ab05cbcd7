// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Native ad settings. */
public final class NativeAdOptions {
    private final int adChoicesPlacement;
    private final VideoOptions videoOptions;

    private NativeAdOptions(Builder builder) {
        adChoicesPlacement = builder.adChoicesPlacement;
        videoOptions = builder.videoOptions;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public VideoOptions getVideoOptions() {
        return videoOptions;
    }

    public static final class Builder {
        private int adChoicesPlacement = 1;
        private VideoOptions videoOptions;

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        /**
         * The flag is ignored here, unlike the SDK, which keeps it and then asks for several
         * images.
         */
        public Builder setRequestMultipleImages(boolean multiple) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            videoOptions = options;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
