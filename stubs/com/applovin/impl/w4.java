// Stand-in for the AppLovin SDK (not served here): the core SDK's settings (its internal name).
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

public class w4 {
    private final Map<v4, Object> values = new HashMap<>();

    /** Sets a setting. */
    public void a(v4 key, Object value) {
        values.put(key, value);
    }
}
