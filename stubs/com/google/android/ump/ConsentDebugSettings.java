// Stand-in for Google's User Messaging Platform (UMP), not served here: called members only.
package com.google.android.ump;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/** Debug options of a consent request. */
public class ConsentDebugSettings {
    final int debugGeography;
    final boolean forceTesting;
    final List<String> testDeviceIds;

    private ConsentDebugSettings(Builder b) {
        debugGeography = b.debugGeography;
        forceTesting = b.forceTesting;
        testDeviceIds = b.testDeviceIds;
    }

    public static class Builder {
        private int debugGeography;
        private boolean forceTesting;
        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder(Context context) {}

        /**
         * The value is only stored: the consent update here ignores it, unlike UMP, which then
         * treats the device as being in that region.
         */
        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        public Builder setForceTesting(boolean force) {
            forceTesting = force;
            return this;
        }

        public Builder addTestDeviceHashedId(String id) {
            testDeviceIds.add(id);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
