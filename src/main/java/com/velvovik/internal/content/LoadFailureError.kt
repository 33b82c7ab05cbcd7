/*
 * Wraps a thrown exception as an AdError with code 0 whose string form is the message followed by
 * a Cause line formatted by ErrorFormatter.
 */
package com.velvovik.internal.content

import com.velvovik.internal.ErrorFormatter
import com.cleversolutions.ads.AdError

internal class LoadFailureError(title: String, val cause: Throwable) : AdError(0, title) {

    override fun toString(): String {
        val builder = StringBuilder().append(super.message).append("\nCause: ")
        return ErrorFormatter.appendCause(cause, builder)
    }

}
