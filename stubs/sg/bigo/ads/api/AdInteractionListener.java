// Stand-in for the Bigo Ads SDK (not served here): what a shown ad reports.
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
