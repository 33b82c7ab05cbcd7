// Stand-in for Google's User Messaging Platform (UMP), not served here: called members only.
package com.google.android.ump;

/** Parameters of a consent information update. */
public class ConsentRequestParameters {
    final boolean underAge;
    final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(Builder b) {
        underAge = b.underAge;
        debugSettings = b.debugSettings;
    }

    public static class Builder {
        private boolean underAge;
        private ConsentDebugSettings debugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            this.underAge = underAge;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            this.debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
