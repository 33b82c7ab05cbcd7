// Stand-in for the Mintegral SDK (not served here): the listeners of native ads.
package com.mbridge.msdk.out;

import java.util.List;

public final class NativeListener {
    private NativeListener() {
    }

    /** What a native ad handler reports. */
    public interface NativeAdListener {
        @SuppressWarnings("rawtypes")
        void onAdLoaded(List campaigns, int templateType);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }
}
