/*
 * Declares the start, write, stop and release contract that Muxer implements.
 */
package com.smart.media.encode

import android.media.MediaCodec

import java.nio.ByteBuffer

//合成和输出文件
interface IMuxer {
    fun stop()
    fun start()
    fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
    fun release()
}
