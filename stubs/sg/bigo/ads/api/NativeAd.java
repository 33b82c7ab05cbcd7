// Stand-in for the Bigo Ads SDK (not served here): a loaded native ad, its assets made from the
// slot id; registering its views counts the impression and makes them clickable.
package sg.bigo.ads.api;

import adstandin.AdDisplay;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends BaseAd {
    public enum CreativeType {
        IMAGE, VIDEO
    }

    NativeAd(String slotId) {
        super(slotId);
    }

    public String getTitle() {
        return "Bigo ad " + slotId;
    }

    public String getDescription() {
        return "An ad from the Bigo slot " + slotId;
    }

    public String getCallToAction() {
        return "Open";
    }

    /** The regulatory warning some ads carry; empty here. */
    public String getWarning() {
        return "";
    }

    public String getAdvertiser() {
        return "Bigo";
    }

    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    public boolean hasIcon() {
        return false;
    }

    public float getMediaContentAspectRatio() {
        return 16f / 9f;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView icon,
            AdOptionsView options, List<View> clickableViews) {
        if (mediaView != null && mediaView.getChildCount() == 0) {
            mediaView.addView(AdDisplay.label(container.getContext(), getTitle(), this::click));
        }
        for (View view : clickableViews) {
            view.setOnClickListener(v -> click());
        }
        AdDisplay.post(() -> {
            if (listener != null) {
                listener.onAdImpression();
            }
        });
    }

    private void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
