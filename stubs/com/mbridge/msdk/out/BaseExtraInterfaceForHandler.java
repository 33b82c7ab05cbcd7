// Stand-in for the Mintegral SDK (not served here): what every ad handler takes besides its ids.
package com.mbridge.msdk.out;

import org.json.JSONObject;

public interface BaseExtraInterfaceForHandler {
    /** Extra details for Mintegral's server, such as a watermark; none is sent here. */
    void setExtraInfo(JSONObject info);
}
