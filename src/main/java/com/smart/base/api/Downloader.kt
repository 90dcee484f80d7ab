/*
 * Downloads one URL into a directory and hands back the saved file's path. A downloader is built
 * with download(url, dir), and execute is called on it afterwards. execute suspends while a job on
 * AppScope's IO dispatcher runs the OkHttp call from ApiService. That job streams the body into a
 * temporary file, reports progress, then renames the file after the URL's last path segment. It
 * resumes with the absolute path, or with an empty path on any failure.
 */
package com.smart.base.api

import com.smart.base.log.L
import com.smart.base.utils.AppScope
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Request

/**
 * file download
 */
class Downloader {

    /**
     * Only download() assigns this, so calling execute on a Downloader made any other way throws
     * before any request is built.
     */
    private lateinit var url: String

    private var dir: String? = null

    /**
     * Each execute call replaces this with a new Call.
     */
    private var call: Call? = null

    /**
     * The caller stays suspended until the IO job resumes it, either from the success path or from
     * the catch block.
     */
    suspend fun execute(processListener: ProcessListener? = null): String = suspendCoroutine {
        call = ApiService.get().newCall(Request.Builder().url(url).get().build())
        AppScope.launch(Dispatchers.IO) {
            try {
                val resp = call!!.execute()
                check(resp.isSuccessful) { "HTTP ${resp.code}" }
                val dir = File(dir!!)
                dir.mkdirs()
                // The name is taken from System.nanoTime, so a partial download never holds the
                // final name until the stream has been fully copied.
                val tf = File(dir, getTempFileName())
                tf.createNewFile()
                val ins = resp.body!!.byteStream()
                val out = FileOutputStream(tf)
                val buf = ByteArray(1024)
                var rb = ins.read(buf)
                var cur: Long = 0
                while (rb != -1) {
                    out.write(buf, 0, rb)
                    cur += rb
                    if (processListener != null) {
                        // cur is the running byte total. Reads can return fewer than 1024 bytes,
                        // so a 3000-byte body may report 1024, 2048, 3000 or finer steps.
                        // contentLength is -1 when the size is unknown.
                        processListener.onProcess(cur, resp.body!!.contentLength())
                    }
                    rb = ins.read(buf)
                }
                ins.close()
                out.close()
                val filename = getFileName()
                val filFile = File(dir, filename)
                tf.renameTo(filFile)

                it.resume(filFile.absolutePath)
                L.i("devtag", "$url, 下载文件成功：${filFile.absolutePath}, size: ${filFile.length()}")
            } catch (e: Exception) {
                L.i("devtag", "$url, 下载文件失败：${e.message}")
                it.resume("")
            }
        }
    }

    private fun getTempFileName(): String {
        return System.nanoTime().toString()
    }

    private fun getFileName(): String {
        val filename = url.substring(url.lastIndexOf("/") + 1)
        return filename
    }

    companion object {

        /**
         * Stores url and dir without touching the network; nothing is sent until execute is
         * called.
         */
        fun download(url: String, dir: String): Downloader {
            val downloader = Downloader()
            downloader.url = url
            downloader.dir = dir
            return downloader
        }
    }
}
