/*
 * Replays a DrawPayload's strokes point by point into an offscreen bitmap, copying the bitmap to
 * the encoder's input Surface after each point to make a video of the drawing. attach must provide
 * the encoder and payload, and setSurface the Surface, before start submits call to ThreadPool.
 * call fits the payload into the encoder frame with its aspect ratio kept, then paints the
 * background, optional bitmap and grid. It then grows each path one point at a time and ends with
 * stopRecord.
 */
package com.smart.media.encode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Surface

import com.smart.base.log.L
import com.smart.ben.draw.AndroidGrid
import com.smart.ben.draw.BitmapAlpha
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.Offset
import com.smart.ben.draw.createSDKAndroidPath
import com.smart.ben.draw.drawBitmap
import com.smart.ben.draw.drawGrid

import java.util.concurrent.Callable

import kotlin.math.roundToInt

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class SurfaceRenderer : Callable<Unit> {
    private var grid: AndroidGrid? = null
    private var ba: BitmapAlpha? = null
    private var encoderListener: EncoderListener? = null
    private var bitmap: Bitmap? = null
    private var _drawPayload: DrawPayload? = null
    private val drawPayload: DrawPayload
        get() = _drawPayload!!
    private var videoSurfaceEncoder: VideoSurfaceEncoder? = null
    private var mSurface: Surface? = null
    override fun call() {
        runBlocking {
            L.i("dev_log", "SurfaceRenderer call")
            val h = videoSurfaceEncoder!!.height
            val w = videoSurfaceEncoder!!.width
            var targetH = 0
            var targetW = 0
            // Example: a 720x1280 frame and a 1000x1000 payload give 1280/720 ≈ 1.78 > 1. So
            // targetW=720, targetH=720, both scales are 0.72, offsetX=0 and
            // offsetY=(1280-720)/2=280.
            if (h.toFloat() / w.toFloat() > drawPayload.h.toFloat() / drawPayload.w) { // h占比更大，需要调整 target h
                targetW = w
                targetH = (drawPayload.h.toFloat() * w / drawPayload.w).roundToInt()
            } else { // w占比更大，需要调整 target w
                targetH = h
                targetW = (drawPayload.w.toFloat() * h / drawPayload.h).roundToInt()
            }
            val scaleX = targetW / drawPayload.w.toFloat()
            val scaleY = targetH / drawPayload.h.toFloat()
            val offsetX = (w - targetW) / 2f
            val offsetY = (h - targetH) / 2f


            // The bitmap has the fitted size, not the frame size; drawFrame centres it using the
            // offsets.
            bitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap!!)
            canvas.drawColor(Color.parseColor(drawPayload.bg))
            if (ba != null) {
                drawBitmap(canvas, ba!!)
            }
            drawGrid(canvas, grid, scaleX, scaleY)
            // Counts points across all paths, so the final value equals the payload's total point
            // count.
            var progress = 0
            val paint = Paint()
            for (op in drawPayload.paths) {
                paint.color = Color.parseColor(op.c)
                paint.strokeWidth = 0f
                val list = mutableListOf<Offset>()
                for (offset in op.p) {
                    // The list grows by one point each pass, and the whole prefix path is drawn
                    // again onto the same bitmap.
                    list.add(offset.copy(offset = offset.offset))
                    // When createSDKAndroidPath returns null, the point still counts toward
                    // progress, but no frame or progress callback is emitted.
                    progress++
                    val path = createSDKAndroidPath(list, op.wid, scaleX, scaleY) ?: continue
                    canvas.drawPath(path, paint)
                    drawFrame(offsetX, offsetY)
                    encoderListener?.onProgress(progress)
                    // Inside runBlocking this delay holds the pool thread for 10 ms per point.
                    delay(10)
                }
            }
            videoSurfaceEncoder?.stopRecord()
        }
    }

    /**
     * Locks the Surface, draws the bitmap translated by the centring offsets, posts the frame,
     * then calls signalOutput so the encoder drains it.
     */
    private fun drawFrame(x: Float = 0f, y: Float = 0f) {
        val canvas: Canvas? = mSurface?.lockCanvas(null)
        val bound = canvas?.clipBounds
        if (null != canvas) {
            // Restoring in finally keeps the translation from staying on the canvas if drawBitmap
            // throws.
            val saveCount = canvas.save()
            canvas.translate(x, y)
            try {
                canvas.drawBitmap(bitmap!!, bound!!, bound, null)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
        mSurface?.unlockCanvasAndPost(canvas) //解锁画布，更新画面
        videoSurfaceEncoder?.signalOutput()
    }

    /**
     * drawPayload may be null here; start then logs and refuses to run.
     */
    fun attach(videoSurfaceEncoder: VideoSurfaceEncoder, drawPayload: DrawPayload?, grid: AndroidGrid?, ba: BitmapAlpha?, encoderListener: EncoderListener? = null) {
        this.videoSurfaceEncoder = videoSurfaceEncoder
        _drawPayload = drawPayload
        this.grid = grid
        this.encoderListener = encoderListener
        this.ba = ba
    }

    fun setSurface(surface: Surface?) {
        mSurface = surface
    }

    fun start() {
        L.i("dev_log", "SurfaceRenderer call")
        // 开始编码
        if (_drawPayload == null) {
            L.i("dev_log", "drawPayload == null, SurfaceRenderer 无法 start")
            return
        }
        // Hands this Callable to ThreadPool so that call runs there instead of on the caller's
        // thread.
        ThreadPool.instance.run(this)
    }

    fun release() {
        // Releases the Surface passed to setSurface.
        mSurface?.release()
    }

}
