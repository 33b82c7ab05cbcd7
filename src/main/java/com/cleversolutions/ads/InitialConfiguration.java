/*
 * Holds the outcome of initialization as a snapshot. The error text, manager, detected country
 * code, whether consent is required and the consent flow's status code are all fixed in the
 * constructor and only read afterwards.
 */
package com.cleversolutions.ads;

/** The outcome of the SDK's initialization, handed to {@link InitializationListener}. */
public final class InitialConfiguration {
    private final String error;
    private final MediationManager manager;
    private final String countryCode;
    private final boolean consentRequired;
    private final int consentFlowStatus;

    public InitialConfiguration(String error, MediationManager manager, String countryCode,
                                boolean consentRequired, int consentFlowStatus) {
        // No argument is checked, so a null manager or country code passes straight through to the
        // getters.
        this.error = error;
        this.manager = manager;
        this.countryCode = countryCode;
        this.consentRequired = consentRequired;
        this.consentFlowStatus = consentFlowStatus;
    }

    /** Null when initialization succeeded. */
    public String getError() { return error; }

    public MediationManager getManager() { return manager; }

    public String getCountryCode() { return countryCode; }

    public boolean isConsentRequired() { return consentRequired; }

    public int getConsentFlowStatus() { return consentFlowStatus; }
}
