/*
 * Audio paths wait in a blocking queue drained by one UploadDispatcher thread behind a lazy
 * process-wide instance. put skips paths already waiting.
 */
package com.smart.smartpen.api.draw.queue

import java.util.concurrent.LinkedBlockingQueue

class AudioQueue {

    private val queue = LinkedBlockingQueue<String>()
    private val dispatcher = UploadDispatcher(queue)

    fun put(audioPath: String) {
        if (queue.contains(audioPath)) {
            return
        }
        queue.add(audioPath)
    }

    fun start() {
        // Robolectric runs Application.onCreate once per test in one process: start the thread once.
        if (dispatcher.state == Thread.State.NEW) dispatcher.start()
    }

    fun stop() {
        // The interrupt makes the dispatcher's blocking take() throw, which ends its loop.
        dispatcher.interrupt()
    }

    companion object {
        private val instance: AudioQueue by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AudioQueue() }

        fun get(): AudioQueue = instance
    }
}
