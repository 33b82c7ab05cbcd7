// Stand-in for the Pangle SDK (not served here): what an interstitial reports.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGInterstitialAdInteractionListener extends PAGAdInteractionListener {
}
