/*
 * Builds JSON text straight into a StringBuilder while tracking the open arrays and objects as
 * scope codes on a fixed stack. Every value and every open first calls beforeValue. That call
 * writes the comma or the pending name the enclosing scope needs and marks that scope non-empty,
 * so inside an object, name must come before each value.
 */
package com.velvovik.internal

import org.json.JSONObject

/**
 * Writes JSON text as it goes. Scopes: 1 empty array, 2 non-empty array, 3 empty object,
 * 5 non-empty object; open(scope, bracket) begins one, close(bracket, empty, nonEmpty) ends it.
 */
internal class JsonWriter {

    @JvmField
    val out = StringBuilder()
    /**
     * Holds one scope code per open array or object, so a 33rd nested open runs past its end.
     */
    private val stack = IntArray(32)
    private var depth = 0
    private var pendingName: String? = null

    private fun beforeValue() {
        if (depth == 0) return
        // Example: in an empty object (3) after name("a"), this writes "a": and sets the scope to
        // 5. A following name("b") then writes ,"b":. At depth 0 nothing is written before the
        // value.
        when (stack[depth - 1]) {
            1 -> stack[depth - 1] = 2
            2 -> out.append(',')
            3, 5 -> {
                // A value inside an object with no pending name throws here.
                val name = pendingName ?: throw IllegalStateException("Name expected")
                if (stack[depth - 1] == 5) out.append(',')
                stack[depth - 1] = 5
                out.append(JSONObject.quote(name)).append(':')
                pendingName = null
            }
        }
    }

    fun name(name: String): JsonWriter {
        pendingName = name
        return this
    }

    fun open(emptyScope: Int, bracket: String): JsonWriter {
        beforeValue()
        stack[depth++] = emptyScope
        out.append(bracket)
        return this
    }

    fun close(bracket: String, emptyScope: Int, nonEmptyScope: Int): JsonWriter {
        val scope = stack[depth - 1]
        // The caller's two codes pick which kind may be closed, such as 3 and 5 with "}" for an
        // object. Any other kind on top of the stack throws.
        if (scope != emptyScope && scope != nonEmptyScope) throw IllegalStateException("Nesting problem")
        depth--
        out.append(bracket)
        return this
    }

    fun value(value: String?): JsonWriter {
        beforeValue()
        out.append(if (value == null) "null" else JSONObject.quote(value))
        return this
    }

    fun value(value: Boolean): JsonWriter {
        beforeValue()
        out.append(value)
        return this
    }

    fun value(value: Number): JsonWriter {
        beforeValue()
        out.append(JSONObject.numberToString(value))
        return this
    }

    fun value(value: Int): JsonWriter = value(value as Number)

    fun value(value: Long): JsonWriter = value(value as Number)

    fun value(value: Double): JsonWriter = value(value as Number)

    /**
     * Widened to Double so it goes through the same number formatting as the other numeric
     * overloads.
     */
    fun value(value: Float): JsonWriter = value(value.toDouble() as Number)

    /** Writes JSON null for null. */
    fun valueOrNull(value: Any?): JsonWriter = when (value) {
        is Number -> value(value)
        is Boolean -> value(value)
        else -> value(value?.toString())
    }

    override fun toString(): String = out.toString()
}
