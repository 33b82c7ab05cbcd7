// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): shows a spot's inline ad
// in a container; impression when it first shows, a click when tapped.
package com.fyber.inneractive.sdk.external;

import adstandin.AdDisplay;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListenerWithImpressionData listener;

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        this.listener = listener;
    }

    public void bindView(ViewGroup container) {
        InneractiveAdSpot shown = spot;
        View view = AdDisplay.label(container.getContext(), adText(), () -> {
            if (listener != null) {
                listener.onAdClicked(shown);
            }
        });
        AdDisplay.onFirstAttach(view, () -> {
            if (listener != null) {
                listener.onAdImpression(shown);
                listener.onAdImpression(shown, shown.impressionData());
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }
}
