package com.velvovik.mediation.core;

import android.content.Context;

/** The app's context a request hands a network; in Java, so Kotlin callers may write both `context` and `getContext()`. */
public interface MediationContextSource {
    Context getContext();
}
