// Stand-in for the InMobi SDK (not served here): why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    /**
     * This stub has fewer codes than the InMobi SDK's enum, which also has INTERNAL_ERROR and
     * SERVER_ERROR.
     */
    public enum StatusCode {
        NO_FILL,
        NETWORK_UNREACHABLE,
        AD_NO_LONGER_AVAILABLE,
        REQUEST_INVALID,
        MISSING_REQUIRED_DEPENDENCIES,
        MONETIZATION_DISABLED,
        CALLED_FROM_WRONG_THREAD,
        CONFIGURATION_ERROR
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
