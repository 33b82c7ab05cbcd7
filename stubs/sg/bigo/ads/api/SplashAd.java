// Stand-in for the Bigo Ads SDK (not served here): a loaded splash ad; closing it skips it.
package sg.bigo.ads.api;

import android.app.Activity;

public class SplashAd extends BaseAd {
    SplashAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showFullscreen(activity);
    }

    @Override
    void onClosed(AdInteractionListener shown) {
        ((SplashAdInteractionListener) shown).onAdSkipped();
        shown.onAdClosed();
    }
}
