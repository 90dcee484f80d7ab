/*
 * Entry point for logging: each i call adds a timestamped line to the Log buffer, moves the
 * buffered text onto the write queue, and also sends it to logcat. share zips the log directory
 * into a cache file on an IO worker, then passes its path to sendFile.
 */
package com.smart.base.log

import com.smart.base.App
import com.smart.base.utils.runIO
import com.smart.base.utils.sendFile
import com.smart.base.utils.zipFolder
import java.io.File
import kotlin.coroutines.suspendCoroutine

object L {

    /** 写入日志到文件的阈值 */
    private const val flushSize = 512

    /** 是否实时写入 */
    private var isRealTime = true

    fun i(tag: String, msg: String) {
        Log.append(tag, msg)

        // isRealTime is never set to false here, so every call enqueues; otherwise text would wait
        // until 512 characters were buffered.
        if (Log.size() >= flushSize || isRealTime) {
            val log = Log.get()
            Log.logQueue.put(log)
        }

        android.util.Log.i(tag, msg)
    }

    suspend fun share() {
        // 跳转分享页
        sendFile(zipLog())
    }

    /**
     * 打包日志
     */
    private suspend fun zipLog(): String = suspendCoroutine { con ->
        runIO {
            // 打包成 zip
            val zipFilePath = App.cacheDir + "/log.zip"
            if (File(zipFilePath).exists()) {
                File(zipFilePath).delete()
            }
            // runCatching hands any failure from file creation or zipping back to the suspended
            // caller as an exception.
            con.resumeWith(runCatching {
                File(zipFilePath).createNewFile()
                zipFolder(Log.dirPath, zipFilePath)
                zipFilePath
            })
        }
    }
}
