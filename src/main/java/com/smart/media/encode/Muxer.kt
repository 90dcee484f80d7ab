/*
 * Wraps a MediaMuxer that writes an MPEG-4 file at path, and tracks whether it has started and
 * whether a track was added. isPrepared mirrors isVideoTrackAdd, so encoders can start the muxer
 * as soon as one track exists. eos releases the muxer when the index matches the recorded track.
 */
package com.smart.media.encode

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer

import java.nio.ByteBuffer

class Muxer(path: String) : IMuxer {
    private val muxer: MediaMuxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private var mIsStarted = false
    val isStarted: Boolean
        get() = mIsStarted
    var isVideoTrackAdd = false
        private set

    val isPrepared: Boolean
        get() = isVideoTrackAdd

    private var mTrackCount = 0
    private var videoIndex // 初始值
        = -1
    /**
     * Each call adds a track and overwrites videoIndex, so eos matches only the most recently
     * added index.
     */
    fun addTrack(mediaFormat: MediaFormat): Int {
        // 追加媒体流
        mTrackCount++
        videoIndex = muxer.addTrack(mediaFormat)
        val trackIndex = videoIndex
        isVideoTrackAdd = true
        return trackIndex
    }

    override fun stop() {
        mIsStarted = false
        muxer.stop()
    }

    override fun start() {
        mIsStarted = true
        muxer.start()
    }

    override fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        // Samples that arrive before start are dropped.
        if (mIsStarted) {
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
        }
    }

    override fun release() {
        // A muxer that never got a sample (an empty drawing) was never started and has nothing to stop.
        if (mIsStarted) stop()
        muxer.release()
    }

    private var videoEos = false
    fun eos(trackIndex: Int) {
        // A trackIndex of -1 from an encoder that never added a track matches the initial
        // videoIndex of -1, so an empty recording still gets released.
        if (trackIndex == videoIndex) {
            videoEos = true
        }
        if (videoEos) {
            release()
        }
    }
}
