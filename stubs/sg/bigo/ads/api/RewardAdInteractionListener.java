// Stand-in for the Bigo Ads SDK (not served here): what a shown rewarded video reports.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
