/*
 * Static checks for running in the app's main process and for an activity still being usable.
 */
package com.velvovik.sdk

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/** Process and activity checks. */
object CASUtilities {

    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // Android P and later read the process name directly; older versions find it among running
        // processes by matching this pid.
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
        // An unknown name counts as the main process.
        return name == null || name == context.packageName
    }

    @JvmStatic
    fun isActivityActive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
