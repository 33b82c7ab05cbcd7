// Stand-in for the AppLovin SDK (not served here): an error a MAX network adapter reports, with the
// network's own code and message.
package com.applovin.mediation.adapter;

import com.applovin.impl.mediation.MaxErrorImpl;

/**
 * Only seven error kinds are defined in this stub, unlike AppLovin's class, which also has others
 * such as UNSPECIFIED and NOT_INITIALIZED.
 */
public class MaxAdapterError extends MaxErrorImpl {
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5202, "Invalid Configuration");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-5203, "Timeout");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-5204, "No Connection");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5209, "Internal Error");
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError(-5214, "Ad Expired");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-4205, "Ad Display Failed");

    private final int thirdPartyErrorCode;
    private final String thirdPartyErrorMessage;

    private MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    /** The error of a kind, with the network's own code and message. */
    public MaxAdapterError(MaxAdapterError kind, int thirdPartyErrorCode, String thirdPartyErrorMessage) {
        this(kind.getCode(), kind.getMessage(), thirdPartyErrorCode, thirdPartyErrorMessage);
    }

    public MaxAdapterError(int code, String message, int thirdPartyErrorCode, String thirdPartyErrorMessage) {
        super(code, message);
        this.thirdPartyErrorCode = thirdPartyErrorCode;
        this.thirdPartyErrorMessage = thirdPartyErrorMessage != null ? thirdPartyErrorMessage : "";
    }

    public int getMediatedNetworkErrorCode() {
        return thirdPartyErrorCode;
    }

    @Override
    public String getMediatedNetworkErrorMessage() {
        return thirdPartyErrorMessage;
    }
}
