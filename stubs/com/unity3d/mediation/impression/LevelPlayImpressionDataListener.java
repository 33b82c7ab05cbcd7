// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): told of each impression.
package com.unity3d.mediation.impression;

public interface LevelPlayImpressionDataListener {
    void onImpressionSuccess(LevelPlayImpressionData data);
}
