/*
 * Provides a base class for encoders that drain a MediaCodec into the shared Muxer. Subclasses
 * supply prepare, and output does nothing until mediaCodec is set. doInit prepares the codec and
 * marks the encoder as recording. output pulls encoded buffers, adds the track on the first real
 * sample, starts the muxer and writes samples. At end of stream it clears isRecording and calls
 * release, which signals eos to the muxer and frees the codec.
 */
package com.smart.media.encode

import android.media.MediaCodec
import android.media.MediaFormat

import com.smart.base.log.L

import java.io.IOException
import java.util.concurrent.Callable

abstract class MediaEncoder(val muxer: Muxer) : IEncoder, Callable<Unit> {
    var bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
    var mediaCodec: MediaCodec? = null
    var mediaFormat: MediaFormat? = null

    var init = false
    var isRecording = false
    var mIsEos = false
    /**
     * Stays -1 until the muxer returns an index from addTrack.
     */
    var trackIndex = -1

    @Throws(IOException::class)
    open fun doInit() {
        prepare()
        init = true
        isRecording = true
    }

    override fun output(isEos: Boolean) {
        if (null == mediaCodec) return
        // 获取输出缓冲区的索引，注意传递微秒时间戳
        var outputBuffers = requireMediaCodec().outputBuffers
        // Each dequeue waits at most 10000 microseconds, which is 10 ms.
        var outputBufferIndex: Int = requireMediaCodec().dequeueOutputBuffer(bufferInfo, 10000L)
        // Counts timeouts in this call. hasFrame is never reset, so without end of stream the
        // fifth timeout (about 50 ms of waiting) returns control to the caller.
        var hasFrame = 0
        // The loop runs while the index is a buffer, a timeout or a format change; any other
        // negative status code ends it.
        do {
            try {
                when (outputBufferIndex) {
                    MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        // When isEos is true, timeouts never return, so the loop waits for the
                        // end-of-stream buffer.
                        if (!isEos && ++hasFrame >= 5) {
                            return
                        }
                        outputBufferIndex = requireMediaCodec().dequeueOutputBuffer(bufferInfo, 10000L)
                    }
                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        // Fetches the buffer array again after a format change, so indexes point
                        // into the current buffers.
                        outputBuffers = requireMediaCodec().outputBuffers
                        outputBufferIndex = requireMediaCodec().dequeueOutputBuffer(bufferInfo, 10000L)
                    }
                    else -> if (outputBufferIndex >= 0) {
                        val byteBuf = outputBuffers[outputBufferIndex] ?: return
                        // Codec config buffers get size 0 so they are not written as samples; the
                        // muxer gets that data from outputFormat in addTrack.
                        if (0 != (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) {
                            // 校验是否包含codec config数据
                            bufferInfo.size = 0
                        }

                        if (bufferInfo.size != 0) {
                            //将输出的数据复制到目的地
                            if (!muxer.isVideoTrackAdd) {
                                // Adds a track only while the muxer has none, so after the first
                                // addTrack this encoder keeps the index it got then.
                                trackIndex = muxer.addTrack(requireMediaCodec().outputFormat)
                            }
                            // isPrepared is just isVideoTrackAdd, so the muxer starts right after
                            // the first track is added.
                            if (!muxer.isStarted && muxer.isPrepared) {
                                L.i("dev_log", "muxer.start()")
                                muxer.start()
                            }
                            if (muxer.isStarted) {
                                //设置ByteBuffer的读写定位,写入视频混合器
                                byteBuf.position(bufferInfo.offset)
                                // Limits the buffer to the valid bytes: for offset 0 and size
                                // 1200, the muxer reads bytes 0 to 1199.
                                byteBuf.limit(bufferInfo.offset + bufferInfo.size)
                                muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
                            }
                        }
                        // 释放
                        requireMediaCodec().releaseOutputBuffer(outputBufferIndex, false)

                        // Checked after the buffer is released, so the final buffer is still
                        // returned to the codec.
                        if (0 != (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                            // 所有流已结束
                            isRecording = false
                            release()
                            return
                        }
                        outputBufferIndex = requireMediaCodec().dequeueOutputBuffer(bufferInfo, 10000L)
                    }
                }
            } catch (e: Exception) {
                // Any failure prints the stack trace and ends this drain call without releasing
                // anything.
                e.printStackTrace()
                return
            }
        } while (outputBufferIndex >= 0 || outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER
            || outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
    }

    /**
     * Throws IllegalStateException while mediaCodec is null.
     */
    private fun requireMediaCodec(): MediaCodec {
        return mediaCodec ?: throw IllegalStateException("MediaCodec is not initialized")
    }

    override fun release() {
        // Does nothing while isRecording is true. It is cleared only at end of stream, or never
        // set because doInit was not run.
        if (!isRecording) {
            muxer.eos(trackIndex)
            mediaCodec?.release()
        }
    }

}
