package com.ixlator.down;

/** What StartupTask (and the older main screen's feedback form) hands back on the main thread. */
public interface StartupCallback {
    /**
     * @param result the startup config (a JSONObject), or null when the backend could not be reached
     *               or answered no config
     * @param promptRating whether the config asks for the rating prompt on this start
     */
    void onResult(Object result, boolean promptRating);

    default void onCancelled() {
    }
}
