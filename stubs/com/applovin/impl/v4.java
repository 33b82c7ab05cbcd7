// Stand-in for the AppLovin SDK (not served here): a setting's key (its internal name); the keys
// register themselves by name as their holder classes, such as o3, load.
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

public class v4 {
    private static final Map<String, v4> keys = new HashMap<>();

    protected v4(String name) {
        keys.put(name, this);
    }

    /** The key with this name, or null when none registered it. */
    public static v4 a(String name) {
        return keys.get(name);
    }
}
