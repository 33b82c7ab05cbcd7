package com.cleversolutions.ads;

/** Told once the SDK has initialized, or failed to. */
public interface InitializationListener {
    void onInitialized(InitialConfiguration configuration);
}
