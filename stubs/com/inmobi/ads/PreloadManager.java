// Stand-in for the InMobi SDK (not served here): two-step loading for bidding: preload fetches the
// ad (and its price), load then makes it ready to show.
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
