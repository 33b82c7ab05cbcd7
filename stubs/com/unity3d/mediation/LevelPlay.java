// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): the LevelPlay entry points
// its adapters call: impression-data listeners, told of each impression of a LevelPlay ad.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LevelPlay {
    private static final List<LevelPlayImpressionDataListener> impressionListeners =
            new CopyOnWriteArrayList<>();

    private LevelPlay() {
    }

    public static String getSdkVersion() {
        return "8.5.0";
    }

    /** Starts the SDK for an app key, answering on the main looper; an empty key fails. */
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.getAppKey().isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError("App key is empty"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    /** Tells the impression-data listeners of an ad's impression (the ad classes call it). */
    public static void reportImpression(LevelPlayAdInfo info) {
        LevelPlayImpressionData data = new LevelPlayImpressionData(info);
        for (LevelPlayImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
