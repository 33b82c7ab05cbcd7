// Stand-in for the Pangle SDK (not served here): the win and loss notices of an ad won in Pangle's
// client-side auction (which ads here, from the waterfall, don't take part in).
package com.bytedance.sdk.openadsdk.api;

public interface PAGClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String winner);
}
