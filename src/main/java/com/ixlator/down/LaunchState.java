package com.ixlator.down;

import android.content.Context;

/** How this run was launched: restricted when it did not come through App.restart's extra. */
public class LaunchState {
    private static LaunchState instance;

    boolean restricted = false;
    /** Lets the older main screen start without its startup config. */
    boolean configBypassed = false;
    /** Where the user is, for the ads that ask (none known: 0). */
    double latitude;
    double longitude;

    static synchronized LaunchState get(Context context) {
        if (instance == null) {
            instance = new LaunchState();
        }
        return instance;
    }
}
