/*
 * Holds the shared text buffer and the log directory paths, and starts the queue thread and crash
 * collection. append and get are synchronized on this object, so lines added from several threads
 * are neither interleaved nor lost between a copy and a clear. Text reaches disk either through
 * the queue thread after start, or directly through flush. logFile flushes pending text and then
 * zips the whole directory into a dated archive in the cache directory.
 */
package com.smart.base.log

import com.smart.base.App
import com.smart.base.utils.CrashExceptionHandler
import com.smart.base.utils.zipFolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object Log {

    /** 写入文件的队列 */
    internal val logQueue: LogQueue by lazy { LogQueue() }

    /** 日志存放的目录 */
    internal val dirPath: String by lazy { "${App.content.filesDir.absolutePath}/log" }

    /** 日志缓存目录 */
    private val cachePath: String by lazy { "${App.content.cacheDir.absolutePath}" }

    /** 字符串 buffer */
    private val stringBuffer = StringBuilder()

    /**
     * 开启日志系统, 开启写入队列, 开启 crash 收集
     */
    fun start() {
        logQueue.start()
        CrashExceptionHandler.init()
    }

    /**
     * 写入到临时 buffer 中
     */
    @Synchronized
    fun append(tag: String, msg: String) {
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis())
        stringBuffer.append(timestamp).append(" ").append("[${tag}] ").append(msg).append("\n")
    }

    /**
     * 获取 buffer 中的数据并重置 buffer
     */
    @Synchronized
    fun get(): StringBuilder {
        // Copying before clearing keeps the returned builder unaffected by later appends.
        val buffer = StringBuilder(stringBuffer)
        stringBuffer.clear()
        return buffer
    }

    /**
     * 缓存的字符数
     */
    fun size() = stringBuffer.length

    /**
     * 强制写入文件
     */
    suspend fun flush() {
        if (stringBuffer.isNotEmpty()) {
            // Writes on the calling coroutine through the dispatcher's writer, bypassing the
            // queue.
            logQueue.write(get())
        }
    }

    suspend fun logFile(): File {
        flush()

        // 压缩 dirPath
        val sdf = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
        // 拼接日期到 log_ 后面
        val logFile = File(cachePath, "log_${sdf.format(System.currentTimeMillis())}.zip")
        // The name changes only by day, so a second call on the same day replaces that day's
        // archive.
        if (logFile.exists()) {
            logFile.delete()
        }
        logFile.createNewFile()

        // 压缩文件夹
        zipFolder(dirPath, logFile.absolutePath)
        return logFile
    }
}
