package com.velvovik.internal

import java.lang.ref.WeakReference

/** Holds a weak reference that can be swapped or cleared. */
internal class WeakRefHolder<T>(@JvmField var ref: WeakReference<T>?)
