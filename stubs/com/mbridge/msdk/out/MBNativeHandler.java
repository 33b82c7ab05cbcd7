// Stand-in for the Mintegral SDK (not served here): loads native ads. A load answers on the main
// looper with one campaign (EXCEPTION_UNIT_NOT_FOUND for an empty unit id); registering a view
// counts the impression and makes the clickable views report clicks.
package com.mbridge.msdk.out;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler implements BaseExtraInterfaceForHandler {
    /** The source type of the impressions reported here: Mintegral's own ads. */
    private static final int AD_SOURCE = 1;
    private static final int TEMPLATE = 2;

    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private boolean loaded;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        unitId = (String) properties.get("unit_id");
    }

    /** The properties of a handler for the given ids, to add settings to. */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    @Override
    public void setExtraInfo(JSONObject info) {
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (unitId == null || unitId.isEmpty()) {
                listener.onAdLoadError("EXCEPTION_UNIT_NOT_FOUND");
            } else {
                loaded = true;
                listener.onAdLoaded(Collections.singletonList(new CampaignEx(unitId)), TEMPLATE);
            }
        });
    }

    public void release() {
        listener = null;
    }

    public void registerView(View view, List<View> clickableViews, Campaign campaign) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            });
        }
        AdDisplay.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(AD_SOURCE);
            }
        });
    }

    public void unregisterView(View view, List<View> clickableViews, Campaign campaign) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
    }

    public String getCreativeIdWithUnitId() {
        return loaded ? "mbridge-" + unitId : null;
    }
}
