/*
 * Converts dp to pixels and rounds half up: 10 dp at density 2.75 gives 28.
 */
package com.velvovik.adapters.exchange.rendering.utils.helpers

import android.content.Context

object DisplayUtils {
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
