package com.smart.base.api

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * upload file request body
 * @param offset: added to the written byte count in progress callbacks
 * @param total: total reported to the listener
 */
class ProcessRequestBody(
    val source: RequestBody,
    val listener: ProcessListener?,
    val offset: Long = 0,
    val total: Long = 0,
) : RequestBody() {

    override fun contentType(): MediaType? {
        return source.contentType()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return source.contentLength()
    }

    private var bufferedSink: BufferedSink? = null

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // The wrapping sink is built anew on each write, around the sink given for that call.
        bufferedSink = sink(sink, offset, total).buffer()
        source.writeTo(bufferedSink!!)
        bufferedSink?.flush()
    }

    fun updateProcess(cur: Long, total: Long) {
        listener?.onProcess(cur, total)
    }

    private fun sink(sink: Sink, offset: Long, total: Long): Sink {
        return object : ForwardingSink(sink) {
            var cur = 0L;var size = 0L;var last = 0L

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                if (size == 0L) {
                    // Falls back to the source's own length only when no explicit total was given.
                    size = if (total == 0L) contentLength() else total
                }
                cur += byteCount
                // Only reports when the count has grown, so zero-length writes produce no
                // callback.
                if (cur > last) {
                    last = cur
                    // Progress is offset plus bytes written here, e.g. offset 1000 and 500 bytes
                    // written reports 1500.
                    updateProcess(offset + cur, size)
                }
            }
        }
    }
}
