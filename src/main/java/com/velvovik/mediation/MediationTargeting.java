package com.velvovik.mediation;

import java.util.Collection;

/** The user targeting the app sets: gender (1 male, 2 female), age and keywords. */
public interface MediationTargeting {
    int getGender();

    int getAge();

    Collection<String> getKeywords();
}
