// Stand-in for the Bigo Ads SDK (not served here): the ad-options badge of a native ad.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    public AdOptionsView(Context context) {
        super(context);
        setText("i");
    }
}
