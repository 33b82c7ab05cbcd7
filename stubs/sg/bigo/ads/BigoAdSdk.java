// Stand-in for the Bigo Ads SDK (not served here): its start-up. Initialising answers success and
// keeps the application context the SDK's views are made with.
package sg.bigo.ads;

import adstandin.AdDisplay;
import android.content.Context;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    private static Context context;

    private BigoAdSdk() {
    }

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        BigoAdSdk.context = context.getApplicationContext();
        AdDisplay.post(listener::onInitialized);
    }

    /** The application context, or null before initialize. */
    public static Context getContext() {
        return context;
    }
}
