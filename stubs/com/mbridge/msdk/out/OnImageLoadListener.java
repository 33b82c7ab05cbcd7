// Stand-in for the Mintegral SDK (not served here): the result of loading an ad image.
package com.mbridge.msdk.out;

import android.graphics.drawable.Drawable;

public interface OnImageLoadListener {
    void loadSuccess(Drawable drawable, int type);

    void loadError(String message);
}
