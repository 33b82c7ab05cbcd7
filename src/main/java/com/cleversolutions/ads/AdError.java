/*
 * Pairs an integer code with a message, filling the message from a fixed table when none is given.
 * The static constants are shared instances for the common codes. Codes 8 and 10 to 13 have texts
 * but no constant. Code 0 and any code not in the table read "Internal error" when no message is
 * given.
 */
package com.cleversolutions.ads;


/** An ad error: a code and a message. Subclasses add a cause. */
public class AdError {
    /**
     * equals is not overridden, so another AdError with the same code is a different object;
     * compare getCode rather than identity.
     */
    public static final AdError NOT_READY = new AdError(1);
    public static final AdError NO_FILL = new AdError(3);
    public static final AdError TIMEOUT = new AdError(4);
    public static final AdError EXPIRED = new AdError(5);
    public static final AdError REACHED_CAP = new AdError(6);
    public static final AdError NOT_INITIALIZED = new AdError(7);
    public static final AdError NO_CONNECTION = new AdError(9);

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        // The stored message is never null. For example, code 4 with no message gets "Timeout",
        // and code 2 gets "Internal error".
        this.message = message != null ? message : describe(code);
    }

    public AdError(int code) {
        this(code, null);
    }

    public AdError(String message) {
        // Code 0 falls to describe's default, so a null message here becomes "Internal error".
        this(0, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    private static String describe(int code) {
        switch (code) {
            case 1: return "Ad not ready";
            case 3: return "No Fill";
            case 4: return "Timeout";
            case 5: return "Ad expired";
            case 6: return "Reached cap for user";
            case 7: return "Not initialized";
            case 8: return "Ad already displayed";
            case 9: return "No internet connection detected";
            case 10: return "Invalid configuration";
            case 11: return "Interval between impressions not passed";
            case 12: return "Another ad is already displayed";
            case 13: return "No activity";
            default: return "Internal error";
        }
    }

    @Override
    public String toString() {
        // Returns the same text as getMessage, so it is never null.
        return message;
    }
}
