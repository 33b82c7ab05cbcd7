// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): what shows a spot's ad.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    /** Why a loaded ad could not be shown. */
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    InneractiveAdSpot spot;

    String adText() {
        return "DT Exchange ad " + spot.adName;
    }
}
