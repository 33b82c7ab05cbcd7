// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

import android.os.Bundle;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An ad request: the ad string, keywords, content URL and the extras per adapter class. */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_APP_ID_MISSING = 8;
    public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;

    final String adString;
    final String requestAgent;
    final String contentUrl;
    final List<String> keywords;
    final Map<Class<?>, Bundle> extras;
    final int httpTimeoutMillis;

    private AdRequest(Builder builder) {
        adString = builder.adString;
        requestAgent = builder.requestAgent;
        contentUrl = builder.contentUrl;
        keywords = builder.keywords;
        extras = builder.extras;
        httpTimeoutMillis = builder.httpTimeoutMillis;
    }

    public Bundle getNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass) {
        return extras.get(adapterClass);
    }

    public static class Builder {
        private String adString;
        private String requestAgent;
        private String contentUrl;
        private final List<String> keywords = new ArrayList<>();
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private int httpTimeoutMillis = 60000;

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /**
         * This stub stores any value, unlike the SDK, which rejects a null, empty or over-long
         * content URL.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle extras) {
            this.extras.put(adapterClass, extras);
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            httpTimeoutMillis = millis;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
