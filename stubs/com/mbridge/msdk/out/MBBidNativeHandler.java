// Stand-in for the Mintegral SDK (not served here): loads the native ad of a won bid.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBBidNativeHandler extends MBNativeHandler {
    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        return MBNativeHandler.getNativeProperties(placementId, unitId);
    }

    /** Loads the ad of the bid with this token. */
    public void bidLoad(String token) {
        load();
    }

    public void bidRelease() {
        release();
    }
}
