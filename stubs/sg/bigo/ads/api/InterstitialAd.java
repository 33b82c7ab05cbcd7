// Stand-in for the Bigo Ads SDK (not served here): a loaded interstitial.
package sg.bigo.ads.api;

import android.app.Activity;

public class InterstitialAd extends BaseAd {
    InterstitialAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showFullscreen(activity);
    }
}
