package com.velvovik.adapters.exchange.rendering.utils.helpers

import android.content.Context
import android.content.Intent

object IntentUtils {
    /** Starts the activity, from outside an activity in a new task; throws when none handles it. */
    @JvmStatic
    fun startActivity(context: Context, intent: Intent) {
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
