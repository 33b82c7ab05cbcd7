// Stand-in for the AppLovin SDK (not served here): Bundle helpers.
package com.applovin.impl.sdk.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static JSONObject toJSONObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return json;
    }
}
