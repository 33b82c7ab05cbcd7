// Stand-in for the Mintegral SDK (not served here): its start-up. Initialising with an app id
// answers success on the main looper (EXCEPTION_APP_NOT_FOUND without one) and follows the
// application's activities, for the full-screen ads that show in the one in front.
package com.mbridge.msdk;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    /** The configuration init takes: the app's id and key. */
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        ForegroundActivity.follow(context);
        String appId = config.get("appId");
        AdDisplay.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onInitFail("EXCEPTION_APP_NOT_FOUND");
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
