/*
 * Builds consent UI objects: a locked, expanded bottom sheet dialog for the consent layout, and
 * the UMP-backed platform.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.velvovik.sdk.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal object ConsentPlatformFactory {

    /**
     * Configures the dialog through reflection on BottomSheetDialog. It is not cancelable,
     * dismisses with animation and shows consent_dialog, and its behavior is expanded and cannot
     * be dragged. The !! throws when getBehavior returns null.
     */
    fun createBottomSheetDialog(activity: Activity): Dialog {
        val dialogClass = BottomSheetDialog::class.java
        val dialog = dialogClass.getConstructor(Context::class.java).newInstance(activity) as Dialog
        dialogClass.getMethod("setCancelable", Boolean::class.java).invoke(dialog, false)
        dialogClass.getMethod("setDismissWithAnimation", Boolean::class.java).invoke(dialog, true)
        dialogClass.getMethod("setContentView", Int::class.java).invoke(dialog,
            R.layout.consent_dialog)

        val bottomSheetBehavior = dialogClass.getMethod("getBehavior").invoke(dialog)!!
        val behaviorClass = bottomSheetBehavior.javaClass
        behaviorClass.getMethod("setDraggable", Boolean::class.java).invoke(bottomSheetBehavior, false)
        behaviorClass.getMethod("setState", Int::class.java).invoke(bottomSheetBehavior, BottomSheetBehavior.STATE_EXPANDED)
        return dialog
    }

    fun createPlatform(context: Context): ConsentPlatform {
        return UmpConsentPlatform(context)
    }
}
