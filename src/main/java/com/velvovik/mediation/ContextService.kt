/*
 * Gives mediation code the application and an activity; of its four methods, only the two activity
 * getters may return null.
 */
package com.velvovik.mediation

import android.app.Activity
import android.app.Application
import android.content.Context

/** The application and the current activity. */
interface ContextService {
    fun getActivityOrNull(): Activity?
    fun getActivity(): Activity?
    fun getApplication(): Application
    fun getContext(): Context
}
