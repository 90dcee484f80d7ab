/*
 * Encodes video that a SurfaceRenderer draws onto the codec's input surface. prepare creates a
 * surface-input H.264 encoder, hands its surface to the renderer and notifies the listener.
 * startRecord runs call on the shared ThreadPool, where a loop waits on outputCondition and drains
 * output each time signalOutput wakes it. stopRecord sets the end-of-stream flag and wakes the
 * loop, which then ends input, drains once more and returns.
 */
package com.smart.media.encode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.view.Surface
import com.smart.base.log.L
import com.smart.ben.draw.AndroidGrid
import com.smart.ben.draw.BitmapAlpha
import com.smart.ben.draw.DrawPayload
import java.io.IOException

class VideoSurfaceEncoder(
    muxer: Muxer,
    drawPayload: DrawPayload,
    grid: AndroidGrid?,
    ba: BitmapAlpha?,
    private val encoderListener: EncoderListener?
) : VideoEncoder(muxer) {
    private var mSurface: Surface? = null
    private var mSurfaceRenderer: SurfaceRenderer? = null

    init {
        width = VIDEO_WIDTH
        height = VIDEO_HEIGHT
        mSurfaceRenderer = SurfaceRenderer()
        mSurfaceRenderer!!.attach(this, drawPayload, grid, ba, encoderListener)
    }

    @Throws(IOException::class)
    override fun call() {
        // doInit is retried until the init flag is set; a failing prepare (no encoder) ends call() by its exception.
        while (!init) {
            doInit()
        }
        // Each pass holds mLock, and await releases it while waiting, so signalOutput can take the
        // lock and signal.
        while (isRecording) {
            try {
                mLock?.lock()
                // EOS is checked before waiting. A stopRecord that arrives while a drain is
                // running is therefore seen on the next pass and is not lost.
                if (isEos()) {
                    // 接收编码结束信号
                    L.i("julyzhong", "VideoSurfaceEncoder isEos")
                    mediaCodec?.signalEndOfInputStream()
                    output(true)
                    return
                }
                // 编码输出可用后 的回调
                outputCondition?.await()
                output(false)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            } finally {
                mLock?.unlock()
            }
        }
    }

    fun signalOutput() {
        mLock?.lock()
        outputCondition?.signal()
        mLock?.unlock()
    }

    override fun input(frame: Frame) {
        // todo surface编码
    }

    override fun prepare() {
        // create MediaFormat
        trackIndex = -1
        val selectCodec =
            selectCodec(MIME_TYPE) ?: throw IOException("no $MIME_TYPE encoder")
        val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height)
        // COLOR_FormatSurface makes the encoder take frames from the input surface created below
        // instead of from queued buffers.
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
        format.setInteger(
            MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL
        )
        // create MediaCodec
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE)
        mediaCodec?.configure(
            format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE
        )
        // MediaCodec allows createInputSurface only after configure and before start, so these
        // steps must keep this order.
        mSurface = mediaCodec?.createInputSurface()
        mediaCodec?.start()
        mSurfaceRenderer?.setSurface(mSurface)
        mSurfaceRenderer?.start()
        encoderListener?.onStarted()
    }

    override fun output(isEos: Boolean) {
        // With isAllKeyFrame set, a sync frame is requested before every drain pass.
        if (isAllKeyFrame) {
            requestKeyFrame()
        }
        super.output(isEos)
    }

    override fun release() {
        super.release()
        mSurfaceRenderer?.release()
        mSurface?.release()
        encoderListener?.onCompleted()
        L.i("julyzhong", "VideoSurfaceEncoder release")
    }

    private fun selectCodec(mimeType: String): MediaCodecInfo? {
        val numCodecs = MediaCodecList.getCodecCount()
        // Returns the first encoder in list order whose supported types match mimeType, ignoring
        // case; decoders are skipped.
        for (i in 0..<numCodecs) {
            // 当前编解码器信息
            val codecInfo = MediaCodecList.getCodecInfoAt(i)
            //如果编码器是否为解码器 跳过当次循环
            if (!codecInfo.isEncoder) {
                continue
            }
            //如果编码器支持mimeType 选择该编码器
            val types = codecInfo.supportedTypes
            for (type in types) {
                if (type.equals(mimeType, ignoreCase = true)) {
                    return codecInfo
                }
            }
        }
        return null
    }

    fun startRecord() {
        ThreadPool.instance.run(this)
    }

    fun stopRecord() {
        // The flag is set before signalling, so the woken loop sees EOS and finishes instead of
        // waiting again.
        eos()
        signalOutput()
    }
}
