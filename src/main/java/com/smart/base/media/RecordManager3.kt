/*
 * Wraps one LameMp3Recorder, made once from the app context, and forwards its callbacks to a
 * single RecordListener. start stops an active recording, sets the file path and listener, starts
 * the recorder and registers this object for callbacks. Progress reaches the listener both from an
 * 800 ms polling coroutine and from onRecordUpdate. onRecordFinish sends the final time and clears
 * the listener.
 */
package com.smart.base.media

import android.util.Log
import com.smart.base.App
import com.tencent.mobileqq.mini.audiorecorder.LameMp3Recorder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object RecordManager3 : LameMp3Recorder.AudioRecordListener {

    internal var mRecordListener: RecordListener? = null
    private var job: Job? = null
    private var recorder: LameMp3Recorder? = LameMp3Recorder(App.content)

    fun start(path: String, recordListener: RecordListener) {
        stopInner()
        recorder!!.setRecordFilPath(path)
        mRecordListener = recordListener
        recorder!!.recordStart()
        recorder!!.setAudioRecordListener(this)
        startJob()
    }

    /**
     * Polls rather than counts, so progress follows the recorder's own time; getTime is scaled by
     * 1000, so 3 gives 3000, and a null recorder reports 0.
     */
    private fun startJob() {
        job?.cancel()
        job = GlobalScope.launch {
            if (!isActive) return@launch
            delay(800)
            while (true) {
                val time = recorder?.getTime() ?: 0L
                mRecordListener?.onProgress(time * 1000)
                if (!isActive) return@launch
                delay(800)
            }
        }
    }

    private fun stopInner() {
        if (!isRecording) return
        try {
            recorder?.recordStop()
        } catch (ex: Exception) {
            Log.i("RecordManager", "stop record error", ex)
        }
    }

    /**
     * Has no state check: the call goes straight to the recorder and the polling job is cancelled
     * either way.
     */
    fun pause() {
        recorder?.recordPause()
        job?.cancel()
    }

    fun resume() {
        recorder?.recordResume()
        startJob()
    }

    fun stop() {
        if (!isRecording) return
        stopInner()
    }

    /**
     * Recording and paused state live in the recorder, not in this object.
     */
    val isRecording: Boolean
        get() = recorder?.isRecording ?: false

    val isPause: Boolean
        get() = recorder?.isPause ?: false

    override fun onRecordStart() {
        mRecordListener?.onStart()
    }

    override fun onRecordPause() {
        mRecordListener?.onPause()
    }

    override fun onRecordResume() {
        mRecordListener?.onResume()
    }

    override fun onRecordUpdate(voiceLevel: Int, secondTime: Int) {
        val time = secondTime
        mRecordListener?.onProgress(time * 1000L)
    }

    /**
     * Clearing the listener before cancelling the job means any later poll finds no listener to
     * report to.
     */
    override fun onRecordFinish() {
        val time = recorder?.getTime() ?: 0L
        mRecordListener?.onStop(time * 1000L)
        mRecordListener = null
        job?.cancel()
    }

    override fun onRecordStop() {
    }
}
