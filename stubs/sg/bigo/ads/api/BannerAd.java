// Stand-in for the Bigo Ads SDK (not served here): a loaded banner.
package sg.bigo.ads.api;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BannerAd extends BaseAd {
    private final Context context;
    private final AdSize size;
    private View view;

    BannerAd(Context context, String slotId, AdSize size) {
        super(slotId);
        this.context = context;
        this.size = size;
    }

    /** The banner's view, of its size: impression when it first shows, a click when tapped. */
    public View adView() {
        if (view == null && !isExpired()) {
            view = AdDisplay.label(context, "Bigo banner " + slotId, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density),
                    Math.round(size.height * density)));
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
