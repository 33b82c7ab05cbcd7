/*
 * Watches activity resumes while a full-screen ad is showing. If the app returns to the launching
 * activity or a single-task launcher activity without the ad being dismissed, it schedules a
 * timeout that reports a show failure. It shares ScreenAdController.pendingJob and activeScreenAd,
 * so at most one timeout is pending, and every resume cancels it before anything new is scheduled.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import com.velvovik.internal.PackageInfoUtils
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal object ScreenAdTimers {

    @JvmStatic
    fun scheduleImpressionTimeout(timeoutMs: Int, reason: Int, controller: ScreenAdController) {
        // The log needs both verbose logging and debug mode.
        if (ServiceLocator.isVerboseLogging() && CAS.settings.debugMode) {
            val info = when {
                timeoutMs <= 0 -> "disabled by remote config"
                else -> "began $timeoutMs ms"
            }
            Log.println(
                Log.VERBOSE, "CAS.AI",
                "${controller.logTag}: Impression ad timeout #$reason $info"
            )
        }

        // A zero or negative timeout schedules nothing.
        if (timeoutMs <= 0) return

        // A weak reference keeps the delayed job from holding the controller alive.
        val ref = WeakReference(controller)
        // Any earlier timeout is cancelled, so only the latest one can fire.
        ScreenAdController.pendingJob?.cancel()
        ScreenAdController.pendingJob = CASHandler.postDelayed(timeoutMs) { onImpressionTimeout(ref, reason) }
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun onActivityResumed(activity: Activity) {
        // A timeout scheduled earlier never fires if any activity resumes before it elapses.
        ScreenAdController.pendingJob?.cancel()
        ScreenAdController.pendingJob = null

        // onResume of any Activity is called
        val controller = ScreenAdController.activeScreenAd ?: return
        // An ad is active
        val impression = controller.currentImpression ?: return
        // An impression is displayed
        val activityClass = activity.javaClass
        // Get a new activity class from which onResume is called

        val isPreviousActivity = activityClass == controller.activityClass

        // On the first resume after showing, an activity other than the controller's recorded one
        // is remembered as pending. No timeout is scheduled on that first resume.
        if (controller.pendingActivityClass == null) {
            if (!isPreviousActivity) {
                controller.pendingActivityClass = activityClass
            }
            return
        }

        // The Activity class is different
        if (activityClass == controller.pendingActivityClass) return

        // New activity class from which the ad was not started

        val order = controller.request.source
        // Sources whose label contains "Core" are never timed out here.
        if (order != null && order.label.contains("Core")) {
            return
        }

        // The single-task check runs only when enabled, and needs a launcher intent and a
        // singleTask launch mode. A NameNotFoundException from the lookup propagates to the
        // caller.
        val isSingleTask = if (ServiceLocator.isSingleTaskCheckEnabled()) {
            val intent = activity.intent
            intent != null
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && PackageInfoUtils.getActivityInfo(activity, 0).launchMode ==
                    ActivityInfo.LAUNCH_SINGLE_TASK
        } else false

        // A single-task relaunch logs a warning, may block the reward through flag 4, then
        // schedules a timeout with reason 1.
        if (isSingleTask) {
            Log.println(Log.WARN, "CAS.AI", "${controller.logTag}: Launch single task ${activityClass.name}")
            if (impression.manager.config.isEnabled("no_reward_abuse_restart")) {
                Log.println(
                    Log.WARN, "CAS.AI",
                    "${controller.logTag}: Block user reward for Restart Single task activity abuse"
                )
                impression.markFlag(4)
            }
        } else if (!isPreviousActivity || !impression.manager.config.isEnabled("screenad_break_osaa")) {
            // Otherwise a timeout is scheduled only when the recorded activity resumes and
            // screenad_break_osaa is enabled.
            return
        }

        // Flag 0x10 on the impression stops any timeout.
        if (impression.flags and 0x10 == 0x10) return

        // This defaults to 1500 ms; a config value of 0 or less disables the timeout in
        // scheduleImpressionTimeout.
        val timeoutMs = impression.manager.config.getInt("screenad_break_dfc", 1500)
        val reasonCode = if (isSingleTask) 1 else 2
        scheduleImpressionTimeout(timeoutMs, reasonCode, controller)
    }

    @JvmStatic
    fun onImpressionTimeout(ref: WeakReference<ScreenAdController>, reason: Int) {
        val controller = ref.get() ?: return
        // A late timeout for a controller that is no longer the active ad is ignored.
        if (controller !== ScreenAdController.activeScreenAd) return

        val ad = controller.currentAd ?: return
        // Reasons 1 to 3 map to errors and any other reason does nothing. Only 1 and 2 are
        // scheduled in this object.
        val error = when (reason) {
            1 -> AdError(13,
                "Ad Activity destroyed due to launcher activity restart")
            2 -> AdError(0,
                "Ad Activity was destroyed, but the dismiss callback was not triggered")
            3 -> AdError(0,
                "An unhandled error occurred, please check the logs for details")
            else -> return
        }
        // The timeout is reported as a failure to show the current ad.
        controller.onAdFailedToShow(ad, error)
    }

}
