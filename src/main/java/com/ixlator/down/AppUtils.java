package com.ixlator.down;

import android.app.PendingIntent;
import android.os.Build;

import java.text.Normalizer;

/**
 * Small helpers shared by the app's classes.
 */
public class AppUtils {
    /** Brings decoded text into Unicode's composed form (NFC). */
    public static String normalizeText(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /** PendingIntent flags with FLAG_IMMUTABLE added, which API 31+ requires. */
    public static int pendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
