// Stand-in for the Mintegral SDK (not served here): a loaded native ad with its video details (none
// here: the stand-in's ads have no video).
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Campaign;

public class CampaignEx extends Campaign {
    public CampaignEx(String unitId) {
        super(unitId);
    }

    public String getVideoUrlEncode() {
        return null;
    }

    /** The video's size as "widthxheight". */
    public String getVideoResolution() {
        return null;
    }

    /** The main image's size as "widthxheight". */
    public String getImageSize() {
        return null;
    }
}
