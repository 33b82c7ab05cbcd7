package com.ixlator.down;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Event log of the download service: an event, or an event with its details.
 */
public class DownloadEventLog {
    static void event(Context context, String subsystem, String message) {
        Log.i(subsystem, message);
    }

    static void eventWithInfo(Context context, String subsystem, String message, Map info) {
        Log.i(subsystem, message + " " + info);
    }
}
