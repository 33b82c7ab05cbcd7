// Stand-in for the Pangle SDK (not served here): what its ads share: loading on the main looper (an
// error before initialising or for an empty slot id) and full-screen showing.
package com.bytedance.sdk.openadsdk.api;

import adstandin.AdDisplay;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.function.BiFunction;

public abstract class PangleAd {
    /** Pangle's code for loading before the SDK is initialised. */
    protected static final int NOT_INITIALIZED = 10000;
    /** The code here for a slot id that can't be loaded, such as an empty one. */
    protected static final int INVALID_SLOT = 40006;

    protected final Context context;
    protected final String slotId;
    protected PAGAdInteractionListener listener;

    protected PangleAd(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    /** Answers a load on the main looper with the ad made by create from the context and slot id. */
    protected static <T extends PangleAd> void load(String slotId, PAGLoadListener<T> listener,
            BiFunction<Context, String, T> create) {
        AdDisplay.post(() -> {
            Context context = PAGSdk.getContext();
            if (context == null) {
                listener.onError(NOT_INITIALIZED, "Pangle SDK is not initialized");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(INVALID_SLOT, "Slot id is empty");
            } else {
                listener.onAdLoaded(create.apply(context, slotId));
            }
        });
    }

    /** "tag_id" is the ad's creative id; no auction here gives a "price". */
    public Object getExtraInfo(String key) {
        return "tag_id".equals(key) ? "pangle-" + slotId : null;
    }

    protected void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /** Shows the ad full screen: showed now, a click when tapped, onDismissed() on close. */
    protected void showFullscreen(Activity activity) {
        AdDisplay.post(() -> {
            if (activity == null) {
                Log.w("Pangle", "No activity to show the ad in");
                return;
            }
            AdDisplay.show(activity, "Pangle ad " + slotId, this::click, () -> {
                if (listener != null) {
                    onDismissed();
                }
            });
            if (listener != null) {
                listener.onAdShowed();
            }
        });
    }

    protected void onDismissed() {
        listener.onAdDismissed();
    }
}
