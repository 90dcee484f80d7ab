package com.smart.media.encode

interface EncoderListener {
    fun onStarted() // 开始编码
    /**
     * SurfaceRenderer passes the running count of points drawn, not a percentage.
     */
    fun onProgress(progress: Int) // 编码进度
    fun onCompleted() // 编码完成
}
