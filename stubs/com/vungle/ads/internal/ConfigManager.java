// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): the placements of the config
// that Vungle's server sends at start-up. No server answers here, so no placement is known.
package com.vungle.ads.internal;

import com.vungle.ads.internal.model.Placement;

public final class ConfigManager {
    private ConfigManager() {
    }

    public static Placement getPlacement(String placementId) {
        return null;
    }
}
