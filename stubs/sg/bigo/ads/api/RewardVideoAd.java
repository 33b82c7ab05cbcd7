// Stand-in for the Bigo Ads SDK (not served here): a loaded rewarded video; watching it to the
// close earns the reward.
package sg.bigo.ads.api;

import android.app.Activity;

public class RewardVideoAd extends BaseAd {
    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showFullscreen(activity);
    }

    @Override
    void onClosed(AdInteractionListener shown) {
        ((RewardAdInteractionListener) shown).onAdRewarded();
        shown.onAdClosed();
    }
}
