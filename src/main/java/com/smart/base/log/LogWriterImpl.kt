/*
 * Appends log batches to log.txt in the log directory. Once log.txt exceeds 1 MiB, the oldest
 * files are pruned, log.txt is renamed with a timestamp, and a fresh log.txt is created.
 * Exceptions are printed rather than thrown, so the dispatcher loop keeps running after a failed
 * write.
 */
package com.smart.base.log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class LogWriterImpl : LogWriter {

    /** 日志文件大小阈值 */
    private val fileSize = 1024 * 1024

    /** 最大日志文件数量 */
    private val maxFileCount = 10

    override fun write(log: StringBuilder) {
        try {
            writeToFile(log)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 写入文件
     */
    private fun writeToFile(log: StringBuilder) {
        val path = File(Log.dirPath)
        if (!path.exists()) path.mkdirs()

        var file = File(path, "log.txt")
        if (!file.exists()) {
            file.createNewFile()
        }

        // The size is checked before appending, so a file can exceed fileSize by up to one batch.
        if (file.length() > fileSize) {
            rotatingFile()

            // 重命名 file, 使用当前时间作为文件名后缀
            val sdf = SimpleDateFormat("yyyy_MM_ddHH_mm_ss", Locale.getDefault())
            // The suffix reaches down to seconds, so two rotations in the same second would
            // produce the same name.
            file.renameTo(File(path, "log_${sdf.format(System.currentTimeMillis())}.txt"))
            // 重新创建 log 文件, 后续写入到这里
            file = File(path, "log.txt")
            file.createNewFile()
        }

        file.appendText(log.toString())
    }

    /**
     * 回旋文件
     * 当文件数量超出，删除最早修改的文件
     */
    private fun rotatingFile() {
        val path = File(Log.dirPath)
        if (!path.exists()) path.mkdirs()

        // listFiles returns null when the path is not a readable directory.
        val fileArray = path.listFiles() ?: return
        if (fileArray.isEmpty()) return

        // For example, 12 files give a deleteCount of 2; 10 or fewer delete nothing.
        val deleteCount = fileArray.size - maxFileCount
        if (deleteCount <= 0) return

        // 找到最早修改的文件并删除
        val deleteList = fileArray.sortedBy { it.lastModified() }.take(deleteCount)
        deleteList.forEach { file ->
            file.delete()
        }
    }
}
