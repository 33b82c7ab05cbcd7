// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a load or show error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /** The code here for an instance id or ad unit id that can't be loaded, such as an empty one. */
    public static final int INVALID_ID = 626;
    /** IronSource's code for showing when no ad is loaded. */
    public static final int NO_ADS_TO_SHOW = 509;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
