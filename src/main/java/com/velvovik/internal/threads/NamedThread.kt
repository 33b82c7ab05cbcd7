package com.velvovik.internal.threads

/** A worker thread with the name its factory gives it. */
internal class NamedThread(r: Runnable, name: String, group: ThreadGroup?) : Thread(group, r, name)
