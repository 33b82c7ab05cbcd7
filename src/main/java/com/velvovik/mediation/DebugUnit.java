package com.velvovik.mediation;

/** Anything that logs under its own tag. */
public interface DebugUnit {
    String getLogTag();
}
