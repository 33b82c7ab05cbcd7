// Stand-in for the Pangle SDK (not served here): what an app-open ad is loaded for.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGAppOpenRequest extends PAGRequest {
    /** How long the load may take, in ms; loads here take no time. */
    public void setTimeout(int timeoutMs) {
    }
}
