// Stand-in for Google's User Messaging Platform (UMP), not served here: called members only.
package com.google.android.ump;

import android.app.Activity;

/**
 * The user's consent status. The stand-in answers "not required" unless a test sets
 * {@link #setRequired} itself.
 */
public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {}
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    int status = ConsentStatus.UNKNOWN;
    private boolean required;

    /** For tests: the user is in a region that needs consent. */
    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getConsentStatus() { return status; }

    public boolean isConsentFormAvailable() {
        return required;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        if (status != ConsentStatus.OBTAINED) {
            status = required ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        }
        success.onConsentInfoUpdateSuccess();
    }
}
