// Stand-in for Facebook Audience Network (the ad SDK is a service and not served here): called members only.
package com.facebook.ads;

/** Why a load failed: the SDK's code and message. */
public class AdError {
    /** No ad for the request (the answer to an empty placement id). */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
