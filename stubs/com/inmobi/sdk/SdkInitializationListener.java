// Stand-in for the InMobi SDK (not served here): the answer to its start-up, null on success.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
