package com.ixlator.down;

import java.nio.charset.StandardCharsets;

/**
 * The decoder StringResolver reads string resources through. The resources hold plain text, so it
 * passes the text through unchanged.
 */
class StringCipher {
    byte[] decode(String encoded) {
        return encoded.getBytes(StandardCharsets.UTF_8);
    }
}
