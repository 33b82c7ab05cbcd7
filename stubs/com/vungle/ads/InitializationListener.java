// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): the answer to its start-up.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
