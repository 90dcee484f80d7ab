/*
 * Runs a background thread that blocks on the shared queue and hands each taken builder to its one
 * writer. getLogWriter exposes that same writer for direct flushes.
 */
package com.smart.base.log

import java.util.concurrent.LinkedBlockingQueue

/**
 * 日志写入的分发器
 */
class LogWriterDispatcher(private val queue: LinkedBlockingQueue<StringBuilder>) : Thread() {

    /** 日志执行器 */
    private val logWriter = LogWriterImpl()

    /** 是否正在运行 */
    private var isRunning = true

    override fun run() {
        while (isRunning) {
            val log = try {
                queue.take()
            } catch (e: InterruptedException) {
                // An interrupt from LogQueue.stop while waiting ends the thread.
                return
            }
            logWriter.write(log)
        }
    }

    fun getLogWriter(): LogWriter = logWriter
}
