// Stand-in for the Bigo Ads SDK (not served here): the result of a load.
package sg.bigo.ads.api;

public interface AdLoadListener<T extends Ad> {
    void onAdLoaded(T ad);

    void onError(AdError error);
}
