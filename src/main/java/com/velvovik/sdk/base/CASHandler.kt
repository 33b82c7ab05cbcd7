package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper
import com.velvovik.internal.threads.HandlerThreadFactory
import com.velvovik.internal.threads.JobHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The SDK's threads: a job handler on the main looper, and a pool of worker threads for blocking
 * work.
 */
object CASHandler {

    internal val main: JobHandler by lazy { JobHandler(Looper.getMainLooper()) }

    @JvmStatic
    val mainHandler: Handler
        get() = main

    private val workers: ExecutorService by lazy { Executors.newCachedThreadPool(HandlerThreadFactory()) }

    @JvmStatic
    fun isUiThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Runs on a worker thread. */
    @JvmStatic
    fun execute(task: Runnable) {
        workers.execute(task)
    }

    /** Runs on the main thread, later. */
    @JvmStatic
    fun post(task: Runnable) {
        main.post(task)
    }

    @JvmStatic
    fun postDelayed(delayMs: Int, task: Runnable): CASJob? = main.postJob(delayMs, task)

    /** Runs on the main thread: at once when already there and no delay is asked. */
    @JvmStatic
    @JvmOverloads
    fun main(delayMs: Int = 0, task: Runnable): CASJob? = main.postJob(delayMs, task)

    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        if (isUiThread()) task.run() else main.post(task)
    }

    /** Runs the task on the main thread and waits up to timeoutMs for its result. */
    @JvmStatic
    fun <T> awaitMain(timeoutMs: Int, task: () -> T): T? {
        if (isUiThread()) return task()
        var result: T? = null
        val latch = CountDownLatch(1)
        main.post {
            try {
                result = task()
            } finally {
                latch.countDown()
            }
        }
        latch.await(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        return result
    }
}
