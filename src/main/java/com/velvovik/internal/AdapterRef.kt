package com.velvovik.internal

import java.lang.ref.WeakReference

/** Holds a weak reference that can be swapped or cleared. */
internal class AdapterRef<T>(@JvmField var ref: WeakReference<T>?) {
    var reference: WeakReference<T>?
        get() = ref
        set(value) {
            ref = value
        }
}
