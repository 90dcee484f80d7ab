package com.smart.base.media

/**
 * Durations passed to onProgress and onStop are milliseconds, in whole seconds.
 */
interface RecordListener {

    /**
     * 录音开始回调
     */
    fun onStart()

    /**
     * 录音暂停回调
     */
    fun onPause()

    /**
     * 录音恢复回调
     */
    fun onResume()

    /**
     * 录音进度回调
     */
    fun onProgress(duration: Long)

    /**
     * 录音停止回调
     * @param duration 录音时长
     */
    fun onStop(duration: Long)

    /**
     * 录音出错
     */
    fun onError()
}
