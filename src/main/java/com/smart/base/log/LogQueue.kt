package com.smart.base.log

import java.util.concurrent.LinkedBlockingQueue

class LogQueue {

    /** 日志队列 */
    private val queue = LinkedBlockingQueue<StringBuilder>()

    /** 任务分发器 */
    private val dispatcher = LogWriterDispatcher(queue)

    /**
     * 添加一条日志任务
     */
    fun put(log: StringBuilder) {
        // The queue is unbounded, so add never blocks; the dispatcher thread drains it.
        queue.add(log)
    }

    /**
     * 开启任务分发线程
     */
    fun start() {
        // Robolectric runs Application.onCreate once per test in one process: start the thread once.
        if (dispatcher.state == Thread.State.NEW) dispatcher.start()
    }

    /**
     * 结束任务分发线程
     */
    fun stop() {
        dispatcher.interrupt()
    }

    /**
     * 执行写入任务
     */
    suspend fun write(log: StringBuilder) {
        dispatcher.getLogWriter().write(log)
    }
}
