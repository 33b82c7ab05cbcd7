// Stand-in for the Pangle SDK (not served here): what an app-open ad reports.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGAppOpenAdInteractionListener extends PAGAdInteractionListener {
}
