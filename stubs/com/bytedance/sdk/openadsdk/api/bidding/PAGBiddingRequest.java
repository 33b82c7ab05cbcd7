// Stand-in for the Pangle SDK (not served here): what a bidding token is asked for.
package com.bytedance.sdk.openadsdk.api.bidding;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;

public class PAGBiddingRequest {
    private String slotId;

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    /** The ad exchange the token is for; one token serves all here. */
    public void setAdxId(String adxId) {
    }

    public void setBannerSize(PAGBannerSize size) {
    }
}
