package com.velvovik.internal

/** Appends an error's class and message to a log line. */
internal object ErrorFormatter {

    @JvmStatic
    fun format(e: Throwable, sb: StringBuilder): String {
        sb.append(e.javaClass.simpleName)
        e.message?.let { sb.append(": ").append(it) }
        return sb.toString()
    }

    /** Appends the chain of causes, one per line. */
    @JvmStatic
    fun appendCause(cause: Throwable, sb: StringBuilder): String {
        var current: Throwable? = cause
        var first = true
        while (current != null) {
            if (!first) sb.append("\nCaused by: ")
            format(current, sb)
            first = false
            current = current.cause?.takeIf { it !== current }
        }
        return sb.toString()
    }
}
