/*
 * Keeps a single cached thread pool behind a lazily created singleton. Callers hand Callable work
 * to run. release shuts the pool down and clears the singleton, so the next instance access builds
 * a fresh pool.
 */
package com.smart.media.encode

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadPool private constructor() {
    private var cachedThreadPool: ExecutorService? = null
    /**
     * After release the pool reference is null, so any work submitted here is silently dropped.
     */
    fun run(callable: Callable<Unit>) {
        if (cachedThreadPool == null) {
            return
        }
        cachedThreadPool!!.submit(callable)
    }

    fun release() {
        if (cachedThreadPool != null) {
            cachedThreadPool!!.shutdown()
            cachedThreadPool = null
        }
        mInstance = null
    }

    init {
        cachedThreadPool = Executors.newCachedThreadPool()
    }

    companion object {
        val instance: ThreadPool
            get() {
                synchronized(ThreadPool::class.java) {
                    if (mInstance == null) {
                        mInstance = ThreadPool()
                    }
                }
                return mInstance!!
            }
        private var mInstance: ThreadPool? = null
    }
}
