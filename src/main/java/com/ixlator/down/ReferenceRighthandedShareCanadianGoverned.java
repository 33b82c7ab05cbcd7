package com.ixlator.down;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Event log of the download service: an event, or an event with its details.
 */
public class ReferenceRighthandedShareCanadianGoverned {
    static void e(Context context, String subsystem, String message) {
        Log.i(subsystem, message);
    }

    static void f(Context context, String subsystem, String message, Map info) {
        Log.i(subsystem, message + " " + info);
    }
}
