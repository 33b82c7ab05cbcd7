package com.ixlator.down;

import android.content.Context;

/** How this run was launched: restricted when it did not come through App.restart's extra. */
public class LaunchState {
    private static LaunchState instance;

    boolean restricted = false;

    static synchronized LaunchState get(Context context) {
        if (instance == null) {
            instance = new LaunchState();
        }
        return instance;
    }
}
