/*
 * Makes threads named CASHandler-1, CASHandler-2 and so on from a shared atomic counter. It puts
 * them in the security manager's thread group when one is installed, otherwise in the creating
 * thread's group, and forces them to non-daemon and minimum priority.
 */
package com.velvovik.internal.threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class HandlerThreadFactory : ThreadFactory {

    private val threadCounter = AtomicInteger()
    private val threadGroup: ThreadGroup?

    init {
        val securityManager = System.getSecurityManager()
        threadGroup = if (securityManager != null) {
            securityManager.threadGroup
        } else {
            Thread.currentThread().threadGroup
        }
    }

    override fun newThread(r: Runnable): Thread {
        val name = "CASHandler-${threadCounter.incrementAndGet()}"
        val thread = NamedThread(r, name, threadGroup)
        if (thread.isDaemon) thread.isDaemon = false
        if (thread.priority != Thread.MIN_PRIORITY) thread.priority = Thread.MIN_PRIORITY
        return thread
    }
}
