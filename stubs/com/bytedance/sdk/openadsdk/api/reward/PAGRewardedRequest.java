// Stand-in for the Pangle SDK (not served here): what a rewarded ad is loaded for.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGRewardedRequest extends PAGRequest {
}
