package com.ixlator.down;

import org.json.JSONObject;

/** What StartupTask hands back on the main thread. */
public interface StartupCallback {
    /**
     * @param config the startup config, or null when the backend could not be reached or answered
     *               no config
     * @param promptRating whether the config asks for the rating prompt on this start
     */
    void onResult(JSONObject config, boolean promptRating);
}
