// Stand-in for the Bigo Ads SDK (not served here): a loaded banner.
package sg.bigo.ads.api;

import android.content.Context;
import android.view.View;

public class BannerAd extends BaseAd {
    private final Context context;
    private View view;

    BannerAd(Context context, String slotId) {
        super(slotId);
        this.context = context;
    }

    /** The banner's view: impression when it first shows, a click when tapped. */
    public View adView() {
        if (view == null && !isExpired()) {
            view = AdDisplay.label(context, "Bigo banner " + slotId, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            AdDisplay.onFirstAttach(view, () -> {
                if (listener != null) {
                    listener.onAdImpression();
                }
            });
        }
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
