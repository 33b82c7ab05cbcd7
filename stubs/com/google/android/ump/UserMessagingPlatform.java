// Stand-in for Google's User Messaging Platform (UMP), not served here: called members only.
package com.google.android.ump;

import android.content.Context;

/** Entry of the consent SDK. */
public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    static final ConsentInformation information = new ConsentInformation();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        // The answer comes at once with nothing fetched, unlike UMP, which downloads the form and
        // calls back later.
        if (information.isConsentFormAvailable()) {
            success.onConsentFormLoadSuccess(new ConsentForm());
        } else {
            failure.onConsentFormLoadFailure(new FormError(3, "No available form"));
        }
    }
}
