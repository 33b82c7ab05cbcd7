/*
 * Consent platform that either finishes at once with a computed step or shows a bottom-sheet
 * dialog asking for ad personalization consent. present picks the step: 0 shows the dialog, and
 * any other value goes straight to the base complete. The open dialog is kept in one field so
 * every completion path dismisses it first. Agree maps to result 1 and skip to 2. If the dialog
 * cannot be built or shown, the flow completes with 10.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class SimpleGdprPlatform : ConsentPlatform(), View.OnClickListener {

    /** The platform's sheet, from the factory. */
    private fun createBottomSheetDialog(activity: Activity): Dialog =
        ConsentPlatformFactory.createBottomSheetDialog(activity)

    /**
     * Holds at most one open dialog; dismissDialog closes it and clears the field.
     */
    private var dialog: Dialog? = null

    override fun prepare() {
        show()
    }

    override fun present() {
        // Any earlier dialog is closed before a new step is chosen.
        dismissDialog()

        val consentInfo = ServiceLocator.consentState
        // The first matching branch wins. flowStatus 1 gives 5 even when showIfObtained is set.
        // showIfObtained gives 0 and shows the dialog, and an existing gdprFlag gives 3. In test
        // mode or without a regulation, geography 1 uses defaultStep and anything else gives 4.
        // defaultStep may itself be 0 and lead to the dialog.
        var step = when {
            consentInfo.flowStatus == 1 -> 5
            showIfObtained -> 0
            ServiceLocator.consentState.gdprFlag != null -> 3

            testMode || consentInfo.regulation == null -> {
                Log.println(Log.WARN, "AdSdk", "Consent Flow: Debugging geography $geography")
                if (geography == 1) {
                    consentInfo.defaultStep
                } else {
                    4
                }
            }

            consentInfo.isEuRegion() || consentInfo.isCcpaRegion() -> consentInfo.defaultStep

            else -> 4
        }
        if (step != 0) {
            dismissDialog()
            super.complete(step)
            return
        }
        try {
            // Without an activity it returns without calling complete.
            val activity = resolveActivity() ?: return

            // The factory sheet is tried first. If it throws, a local sheet is built that back or
            // outside taps cannot cancel or hide, opened in BottomSheetBehavior state 3
            // (expanded).
            val dialog = try {
                createBottomSheetDialog(activity)
            } catch (e: Throwable) {
                BottomSheetDialog(activity).apply {
                    setCancelable(false)
                    dismissWithAnimation = true
                    setContentView(R.layout.a)
                    behavior.apply {
                        isHideable = false
                        setState(3)
                    }
                }
            }

            setupDialogViews(dialog, activity)
            dialog.show()
            // Stored only after show succeeds, so dismissDialog can reach it later.
            this.dialog = dialog
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "AdSdk",
                "Consent Flow: Create GDPR dialog failed" + ErrorFormatter.format(e, StringBuilder(": "))
            )
            dismissDialog()
            super.complete(10)
        }
    }

    /**
     * Completions routed through this class also close the dialog first.
     */
    override fun complete(result: Int) {
        dismissDialog()
        super.complete(result)
    }

    /**
     * IllegalArgumentException is swallowed without logging. The field is cleared in every case,
     * so a second call does nothing.
     */
    private fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: java.lang.IllegalArgumentException) {
            // View not attached to window manager
        } catch (e: Throwable) {
            Log.println(
                Log.WARN,
                "AdSdk",
                "${ServiceLocator.consentManager.logTag}: Dismiss dialog failed: $e"
            )
        }
        dialog = null
    }

    @Suppress("DEPRECATION")
    private fun setupDialogViews(dialog: Dialog, activity: Activity) {
        // Privacy policy text
        dialog.findViewById<TextView>(R.id.d)?.apply {
            // The privacy link uses privacyPolicyUrl when it is non-empty and the default policy
            // address otherwise.
            val html = (
                    "${activity.packageManager.getApplicationLabel(activity.applicationInfo)} personalizes your advertising experience " +
                            "by showing you ads that our partners believe are more relevant and useful to you. Refer to our " +
                            "<a href=\"${privacyPolicyUrl?.takeIf { it.isNotEmpty() } ?: "https://adsdk.example/privacy-policy/"}\">Privacy Policy</a> for details."
                    )
            // API 24 and above use the flags overload; older versions use the deprecated
            // single-argument form, hence the suppression.
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE)
            } else Html.fromHtml(html)
            // Without LinkMovementMethod the privacy link would not respond to taps.
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
        }

        // Agree button
        val agreeButton = dialog.findViewById<Button>(R.id.b)
        agreeButton!!.setOnClickListener(this)
        // Clearing the tint list lets the custom drawable's color show through.
        agreeButton.backgroundTintList = null
        agreeButton.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.rgb(66, 133, 244)) // Standard Blue
            val metrics = activity.resources.displayMetrics
            // Converts 20dp to whole pixels, rounding half up: at density 2.75, 20 × 2.75 + 0.5 =
            // 55.5, which becomes 55.
            cornerRadius = (20 * metrics.density + 0.5f).toInt().toFloat()
        }

        // Skip/Manage Options button
        val skipButton = dialog.findViewById<TextView>(R.id.e)
        if (skipButton != null) {
            skipButton.setOnClickListener(this)
            if (ServiceLocator.consentState.regulation == "ccpa") {
                skipButton.text = skipButton.resources.getText(R.string.a)
            }
        }

        // Info rows
        dialog.findViewById<LinearLayout>(R.id.c)?.apply {
            addView(
                createInfoRow(
                    activity,
                    "You would like a personalized ad experience",
                    R.drawable.m,
                )
            )
            addView(
                createInfoRow(
                    activity,
                    "You help to keep our content free for everyone",
                    R.drawable.c,
                )
            )
            // The third row's wording follows the regulation, like the skip text above.
            if (ServiceLocator.consentState.regulation == "ccpa") {
                addView(
                    createInfoRow(
                        activity,
                        "You authorize the sale or sharing of device information",
                        R.drawable.b,
                    )
                )
            } else {
                addView(
                    createInfoRow(
                        activity,
                        "You authorize the store or access to device information",
                        R.drawable.b,
                    )
                )
            }
        }
    }

    /**
     * Clicks on views other than the two buttons are ignored.
     */
    override fun onClick(view: View?) {
        val result = when (view?.id) {
            R.id.b -> 1
            R.id.e -> 2
            else -> return
        }
        // The view cannot be null here, because a null id takes the else return. Disabling it
        // blocks a second tap from completing twice.
        view!!.isEnabled = false
        dismissDialog()
        super.complete(result)
    }

    companion object {

        /**
         * Builds a black text row with its icon at the start edge and 5dp of padding between them,
         * rounded to pixels as for the button corners.
         */
        private fun createInfoRow(
            activity: Activity,
            text: String,
            icon: Int,
        ) = TextView(activity).apply {
            this.text = text
            setTextColor(Color.BLACK)
            var metrics = activity.resources.displayMetrics
            val density = metrics.density
            compoundDrawablePadding = (5 * density + 0.5f).toInt()
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }
}
