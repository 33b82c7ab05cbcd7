// Stand-in for the Pangle SDK (not served here): the settings it is initialised with.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** The app's icon, which Pangle shows on app-open ads; they show alone here. */
    public static void setAppIconId(int iconId) {
    }

    /** Publisher data Pangle sends with requests; none is sent here. */
    public static void setUserData(String data) {
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
