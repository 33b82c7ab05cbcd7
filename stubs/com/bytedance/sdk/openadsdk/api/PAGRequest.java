// Stand-in for the Pangle SDK (not served here): what every load request carries.
package com.bytedance.sdk.openadsdk.api;

import java.util.Map;

public abstract class PAGRequest {
    /** The markup of a won bid; the ad here is made from the slot either way. */
    public void setAdString(String adString) {
    }

    /** Extra details for Pangle's server, such as a user id for reward callbacks; none is sent here. */
    public void setExtraInfo(Map<String, Object> extraInfo) {
    }
}
