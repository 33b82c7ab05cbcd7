// Stand-in for the AppLovin SDK (not served here): a MAX error.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public class MaxErrorImpl implements MaxError {
    private final int code;
    private final String message;

    public MaxErrorImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /** The message of the mediated network's own error; empty when it is MAX's. */
    @Override
    public String getMediatedNetworkErrorMessage() {
        return "";
    }

    /** The waterfall that was tried; none here, where MAX serves its own ads. */
    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }
}
