/*
 * Resolves string resource ids by running the resource text through StringCipher.decode, then HTML
 * and Java unescaping and AppUtils.normalizeText, and memoises each result per id in a static
 * cache.
 */
package com.ixlator.down;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringResolver {
    private static final ConcurrentHashMap<Integer, String> cache = new ConcurrentHashMap<>();
    private static StringCipher decoder = null;
    /**
     * Set after the first successful decode. Until then a failing id caches its raw resource text
     * for good; after it, a failing id is retried on every call.
     */
    private static boolean decoderReady = false;

    // Decodes an encoded string resource and caches it; falls back to the raw resource text on failure
    public static synchronized String getLocalizedString(Context context, int id) {
        String result;
        ensureDecoder();
        try {
            // A cached id returns at once, so each resource is decoded at most once per process.
            if (cache.containsKey(id)) {
                return cache.get(id);
            }
            String res = AppUtils.normalizeText(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeHtml4(new String(decoder.decode(context.getString(id))))));
            cache.putIfAbsent(id, res);
            decoderReady = true;
            result = res;
        } catch (Exception e) {
            if (cache.containsKey(id)) {
                result = cache.get(id);
            } else {
                String res = context.getString(id);
                if (!decoderReady) {
                    cache.putIfAbsent(id, res);
                }
                result = res;
            }
        }
        return result;
    }

    private static void ensureDecoder() {
        if (decoder == null) {
            decoder = new StringCipher();
        }
    }
}
