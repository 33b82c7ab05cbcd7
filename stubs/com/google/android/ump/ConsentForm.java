// Stand-in for Google's User Messaging Platform (UMP), not served here: called members only.
package com.google.android.ump;

import android.app.Activity;

/** A consent form. The stand-in has no form to show: showing it records the answer set for it. */
public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.information.status = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
    }
}
