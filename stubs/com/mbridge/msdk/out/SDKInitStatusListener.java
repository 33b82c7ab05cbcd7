// Stand-in for the Mintegral SDK (not served here): what its start-up reports.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
