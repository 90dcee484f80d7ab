/*
 * Runs one MP3 recording at a time through a shared RecMicToMp3 and reports to a single
 * RecordListener. start stops any earlier recording first. A coroutine then adds 1000 ms to
 * currentProgress each second until pause or stop cancels it, and resume restarts it. The final
 * onStop, carrying the counted progress, comes only through the handler when it gets message 1,
 * and that same step drops the listener.
 */
package com.smart.base.media

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object RecordManager2 {
    private var mStartRecordTime: Long = 0
    private var mOnPause: Boolean = false
    private var mIsRecording: Boolean = false
    private var rec: RecMicToMp3? = null
    internal var mRecordListener: RecordListener? = null

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first touches this object.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                Log.i("RecordManager", "record stop")
                mRecordListener?.onStop(currentProgress)
                mRecordListener = null
            }
        }
    }

    /**
     * Elapsed time in milliseconds, counted only in whole seconds by startJob; start resets it,
     * stop does not.
     */
    internal var currentProgress = 0L
        private set

    private var job: Job? = null

    fun start(path: String, recordListener: RecordListener) {
        // Ends any running recording first, so the old recorder is stopped before rec is replaced.
        stopInner()
        rec = RecMicToMp3(path, 8000)
        mIsRecording = true
        rec?.setHandle(handler)
        mStartRecordTime = System.currentTimeMillis()
        rec?.start()
        recordListener.onStart()
        currentProgress = 0
        mRecordListener = recordListener
        mOnPause = false
        startJob()
    }

    /**
     * Cleanup of rec and mIsRecording sits in finally, so the state reads as stopped even when
     * rec.stop throws; the listener stays set until the handler clears it.
     */
    private fun stopInner() {
        if (!isRecording) return
        try {
            rec?.stop()
            job?.cancel()
        } catch (ex: Exception) {
            Log.i("RecordManager", "stop record error", ex)
        } finally {
            rec = null
            mIsRecording = false
        }
    }

    fun pause() {
        if (isRecording && !mOnPause) {
            // Cancelling the job freezes currentProgress and drops any part second: 2.5 s recorded
            // leaves 2000, and the first tick after resume, a full second later, gives 3000.
            job?.cancel()
            mOnPause = true
            rec?.pause()
            mRecordListener?.onPause()
        }
    }

    fun resume() {
        if (isRecording && mOnPause) {
            startJob()
            mOnPause = false
            rec?.resume()
            mRecordListener?.onResume()
        }
    }

    fun stop() {
        if (!isRecording) return
        stopInner()
    }

    val isRecording: Boolean
        get() = mIsRecording

    val isPause: Boolean
        get() = mIsRecording && mOnPause

    private fun startJob() {
        job?.cancel()
        job = GlobalScope.launch {
            if (!isActive) return@launch
            delay(1000)
            while (true) {
                currentProgress += 1000
                mRecordListener?.onProgress(currentProgress)
                if (!isActive) return@launch
                delay(1000)
            }
        }
    }
}
