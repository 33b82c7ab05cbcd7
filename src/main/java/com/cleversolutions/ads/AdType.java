package com.cleversolutions.ads;

/** The ad types a manager is built for; each is one bit of the manager's mask. */
public enum AdType {
    Banner(1), Interstitial(2), Rewarded(4);

    private final int flag;

    AdType(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
