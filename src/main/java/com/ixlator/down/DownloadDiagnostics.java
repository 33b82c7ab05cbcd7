/*
 * Builds a snapshot of the Java heap as a map and writes breadcrumbs to logcat at debug level,
 * tagged with the subsystem name.
 */
package com.ixlator.down;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Diagnostics of the download service: a memory snapshot and breadcrumbs.
 */
public class DownloadDiagnostics {
    /**
     * All three values come from Runtime and are in bytes: free and total describe the heap
     * reserved now, and max is the limit it may grow to.
     */
    static Map memoryInfo(Context context) {
        Runtime runtime = Runtime.getRuntime();
        Map<String, Long> info = new HashMap<>();
        info.put("free", runtime.freeMemory());
        info.put("total", runtime.totalMemory());
        info.put("max", runtime.maxMemory());
        return info;
    }

    static void breadcrumb(Context context, String subsystem, String message) {
        Log.d(subsystem, message);
    }
}
