/*
 * Records microphone audio to an AMR-WB file through one shared MediaRecorder, with pause, resume
 * and an elapsed-time counter reported to a RecordListener. start stops any running recording,
 * then starts the recorder and the counter. pause and resume cancel and restart the counter, and
 * stop releases the recorder and reports the counted time. mIsRecording and mOnPause gate the
 * public calls, so out-of-order calls return without effect.
 */
package com.smart.base.media

import android.media.MediaRecorder
import android.util.Log
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object RecordManager : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    /**
     * 录音对象，用来保存录音实例
     */
    private var mRecorder: MediaRecorder? = null
    private var job: Job? = null

    /**
     * 录音状态标志
     */
    private var mIsRecording: Boolean = false

    /**
     * 开始录音的时间
     */
    private var mStartRecordTime: Long = 0
    private var currentProgress = 0L
    private var mOnPause = false

    /**
     * 录音回调
     */
    private var mRecordListener: RecordListener? = null


    private fun startJob() {
        job?.cancel()
        // The duration is counted rather than read from the clock: each tick adds 1000 ms after a
        // one-second wait, so stopping 2.5 s after start reports 2000. Pausing cancels the job, so
        // paused time is not counted, and resuming restarts the wait from zero, dropping any
        // partial second.
        job = GlobalScope.launch {
            if (!isActive) return@launch
            delay(1000)
            while (true) {
                currentProgress += 1000
                mRecordListener?.onProgress(currentProgress)
                if (!isActive) {
                    break
                }
                delay(1000)
            }
        }
    }

    /**
     * 开始录音
     */
    @Throws(IOException::class)
    fun start(path: String, recordListener: RecordListener) {
        // An earlier recording is stopped here without calling its listener's onStop.
        stopInner()
        mIsRecording = true
        mRecorder = MediaRecorder()
        mRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder?.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB)
        mRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
        mRecorder?.setOnInfoListener(this)
        mRecorder?.setOnErrorListener(this)
        mRecorder?.setOutputFile(path)
        mRecorder?.prepare()
        mStartRecordTime = System.currentTimeMillis()
        mRecorder?.start()
        recordListener.onStart()
        // The counter is reset only here, so it carries across pause and resume until the next
        // start.
        currentProgress = 0L
        mRecordListener = recordListener
        mOnPause = false
        startJob()
    }

    /**
     * The recorder is released, the timer cancelled and the state reset in finally, so this
     * happens even when stop() throws.
     */
    private fun stopInner() {
        if (!isRecording()) {
            return
        }
        try {
            mRecorder?.stop()
        } catch (e: Exception) {
            Log.i("RecordManager", "stop record error", e)
        } finally {
            mRecorder?.release()
            job?.cancel()
            mRecorder = null
            mIsRecording = false
        }
    }

    fun pause() {
        if (!isRecording() || mOnPause) {
            return
        }
        job?.cancel()
        mOnPause = true
        mRecorder?.pause()
        mRecordListener?.onPause()
    }

    fun resume() {
        if (!isRecording() || !mOnPause) {
            return
        }
        startJob()
        mOnPause = false
        mRecorder?.resume()
        mRecordListener?.onResume()
    }

    /**
     * 停止录音，回调录音时长
     */
    fun stop() {
        if (!isRecording()) {
            return
        }
        // onStop receives the counted milliseconds, not a clock difference.
        stopInner()
        mRecordListener?.onStop(currentProgress)
        mRecordListener = null
    }

    /**
     * @return 是否正在录音
     */
    fun isRecording(): Boolean {
        return mIsRecording
    }

    fun isPause(): Boolean {
        // Paused counts only while a recording is active.
        return mIsRecording && mOnPause
    }

    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        // A recorder error ends the recording and calls onError, but it leaves mRecordListener
        // set.
        stopInner()
        mRecordListener?.onError()
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
    }
}
