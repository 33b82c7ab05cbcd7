package com.ixlator.down;

import android.os.SystemClock;

/** When the app last came to the foreground. */
public class ResumeTracker {
    static long lastResume;

    static void onResume() {
        lastResume = SystemClock.elapsedRealtime();
    }
}
