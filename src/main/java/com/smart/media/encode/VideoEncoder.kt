/*
 * Adds to MediaEncoder what subclasses need for their output loop: a lock with its condition, an
 * end-of-stream flag, a frame size and shared H.264 format constants. doInit creates the lock and
 * condition, so it must run before either is used.
 */
package com.smart.media.encode

import android.media.MediaCodec
import android.os.Bundle
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

abstract class VideoEncoder(muxer: Muxer) : MediaEncoder(muxer) {
    var mLock: Lock? = null
    var outputCondition: Condition? = null
    var width: Int = VIDEO_WIDTH
    var height: Int = VIDEO_HEIGHT
    var isAllKeyFrame: Boolean = false

    override fun eos() {
        mIsEos = true
    }

    fun isEos(): Boolean {
        return mIsEos
    }

    override fun doInit() {
        mLock = ReentrantLock()
        // The condition is bound to this lock, so any await or signal on it must hold mLock.
        outputCondition = mLock!!.newCondition()
        super.doInit()
    }

    fun requestKeyFrame() {
        if (isRecording) {
            val params = Bundle()
            // Asks the running codec to produce a sync frame soon; nothing is sent unless
            // isRecording is true.
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0)
            mediaCodec?.setParameters(params)
        }
    }

    companion object {
        const val TAG: String = "VideoEncoder"

        // 30 fps
        const val FRAME_RATE: Int = 30

        // 1 second between I-frames
        const val I_FRAME_INTERVAL: Int = 1
        const val MIME_TYPE: String = "video/avc"
        const val VIDEO_WIDTH: Int = 1080
        const val VIDEO_HEIGHT: Int = 1920
        /**
         * 4 * 1024 * 1024 gives 4,194,304 bits per second for KEY_BIT_RATE.
         */
        const val BIT_RATE: Int = 4 * 1024 * 1024
        const val TIMEOUT_USEC: Long = 10000
    }
}
