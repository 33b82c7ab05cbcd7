package com.cleversolutions.ads;

/** The older show listener of the manager's screen ads. */
public interface AdCallback {
}
