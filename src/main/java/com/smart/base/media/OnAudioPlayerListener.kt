package com.smart.base.media

/**
 * onCompletion also fires on playback failure or replacement.
 */
interface OnAudioPlayerListener {
    /**
     * 播放结束
     */
    fun onCompletion()


    /**
     * 进度
     *
     * @param currentProgress
     * @param duration
     */
    fun onProgress(currentProgress: Int, duration: Int)
}
