package com.ixlator.down;

import java.text.Normalizer;

/**
 * Small helpers shared by the app's classes.
 */
public class AppUtils {
    /** Brings decoded text into Unicode's composed form (NFC). */
    public static String normalizeText(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
