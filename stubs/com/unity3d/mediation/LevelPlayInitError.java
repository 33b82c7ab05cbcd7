// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a failed start-up.
package com.unity3d.mediation;

public final class LevelPlayInitError {
    private final String errorMessage;

    public LevelPlayInitError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
