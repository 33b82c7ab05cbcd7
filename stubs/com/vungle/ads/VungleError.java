// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): a load or play error.
package com.vungle.ads;

public class VungleError {
    /** The code here for a placement id that can't be loaded, such as an empty one. */
    public static final int INVALID_PLACEMENT_ID = 201;
    /** The code here for playing an ad that is not loaded. */
    public static final int AD_NOT_LOADED = 210;

    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
