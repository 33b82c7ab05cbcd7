// Stand-in for the Bigo Ads SDK (not served here): what a shown splash ad reports.
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}
