// Stand-in for the MoPub SDK (discontinued and not served here): called members only.
package com.mopub.common;

/** Hears that the SDK has started. */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
