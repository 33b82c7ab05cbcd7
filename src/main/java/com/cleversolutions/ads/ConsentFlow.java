/*
 * Holds consent-flow options in fields set through chained setters, each returning this so calls
 * can be strung together. The flow is enabled by default. A handled mark is cleared by prepare and
 * set by markHandled. The status passed to the dismiss listener comes from whatever code runs the
 * flow.
 */
package com.cleversolutions.ads;

import android.app.Activity;

/** Options of the user consent flow shown before the SDK initializes. */
public class ConsentFlow {
    /** Told the consent status once the flow ends. */
    public interface OnDismissListener {
        void onConsentFlowDismissed(int status);
    }

    /**
     * Starts true; no method in this class changes it.
     */
    private boolean enabled = true;
    private Activity activity;
    private String privacyPolicyUrl;
    private OnDismissListener dismissListener;
    /**
     * Starts at 0, as forceTesting starts false, until the setters change them.
     */
    private int debugGeography;
    private boolean forceTesting;
    /**
     * Cleared by prepare and set by markHandled.
     */
    private boolean handled;

    public ConsentFlow() {}

    public boolean isEnabled() { return enabled; }

    /** Takes the flow's own settings before it is copied into the SDK's flow. */
    public void prepare() {
        // Resets the mark so a new run can set it again.
        handled = false;
    }

    public void markHandled() {
        handled = true;
    }

    public Activity getActivity() { return activity; }

    /**
     * Only a reference is kept; passing null clears the stored activity.
     */
    public ConsentFlow setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }

    public ConsentFlow setPrivacyPolicyUrl(String url) {
        this.privacyPolicyUrl = url;
        return this;
    }

    public OnDismissListener getDismissListener() { return dismissListener; }

    public ConsentFlow setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public int getDebugGeography() { return debugGeography; }

    public ConsentFlow setDebugGeography(int geography) {
        this.debugGeography = geography;
        return this;
    }

    public boolean getForceTesting() { return forceTesting; }

    public ConsentFlow setForceTesting(boolean force) {
        this.forceTesting = force;
        return this;
    }
}
