// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): the answer to its start-up.
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
