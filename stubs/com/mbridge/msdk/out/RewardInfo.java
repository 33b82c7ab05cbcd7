// Stand-in for the Mintegral SDK (not served here): the reward of a closed ad.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    /** Whether the ad was watched to the end, which earns the reward. */
    public boolean isCompleteView() {
        return completeView;
    }
}
