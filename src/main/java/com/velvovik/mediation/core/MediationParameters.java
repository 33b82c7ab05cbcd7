package com.velvovik.mediation.core;

import java.util.Set;

/** Key-value settings of a unit; keys are matched lower-case. */
public interface MediationParameters {
    Set<String> getParameterKeys();

    Object getParameter(String key);

    int getInt(String key, int fallback);

    String getString(String key);

    void setParameter(String key, Object value);

    String getUnitLabel();
}
