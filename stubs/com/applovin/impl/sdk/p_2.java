// Stand-in for the AppLovin SDK (not served here): the tracker of ads won in AppLovin's own auction
// (its internal name). There is no such auction here, so it holds none.
package com.applovin.impl.sdk;

import com.applovin.impl.v2;

public class p_2 {
    /** Forgets a won ad. */
    public void a(v2 ad) {
    }
}
