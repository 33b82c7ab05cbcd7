// Stand-in for the Pangle SDK (not served here): an earned reward (the ad unit's reward, set on
// Pangle's side).
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
}
