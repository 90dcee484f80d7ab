/*
 * Replays a drawing payload fetched with getPlayPath on this model's own draw controller and
 * exposes playback and video-encoding state as StateFlows for the UI. Construction registers this
 * model as the auto-draw listener, copies canvas size from the parent DrawViewModel and starts
 * loading. Once the payload arrives, its duration is summed and playback starts at once. play
 * moves between start, pause and resume, and onDrawEnd resets it to a fresh start. download
 * encodes the same payload to an MP4 in the cache directory, and onCleared stops that recording
 * and suppresses sharing.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewModelScope
import com.smart.base.App
import com.smart.base.log.L
import com.smart.base.utils.sendPDFFile
import com.smart.base.utils.sendVideoFile
import com.smart.ben.draw.AutoDrawListener
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.toAndroidGrid
import com.smart.ben.draw.toBitmap
import com.smart.ben.draw.toPDF
import com.smart.media.encode.EncoderListener
import com.smart.media.encode.Muxer
import com.smart.media.encode.VideoSurfaceEncoder
import com.smart.smartpen.api.draw.getPlayPath
import com.smart.smartpen.ui.view.DrawBaseViewModel
import com.smart.smartpen.ui.view.DrawViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlayViewModel(val viewModel: DrawViewModel) : DrawBaseViewModel(), AutoDrawListener {

    private var drawPayload: DrawPayload? = null

    private val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress

    private val _totalTime = MutableStateFlow(0L)
    val totalTime: StateFlow<Long> = _totalTime

    private val _currentTime = MutableStateFlow(0L)
    val currentTime: StateFlow<Long> = _currentTime

    private val _speed = MutableStateFlow(1)
    val speed: StateFlow<Int> = _speed

    private val _playing = MutableStateFlow(false)
    val playing: StateFlow<Boolean> = _playing

    private val _encodeProgress = MutableStateFlow(0f)
    val encodeProgress: StateFlow<Float> = _encodeProgress

    private val _encode = MutableStateFlow(false)
    val encode: StateFlow<Boolean> = _encode

    /**
     * True from the autoDraw call until onDrawEnd; play reads it to decide between pause/resume
     * and a fresh start.
     */
    var isStart = false
    var encoder: VideoSurfaceEncoder? = null
    /**
     * Set in onCleared so a late onCompleted does not share the file; cleared before each new
     * recording.
     */
    var encodeStop = false

    init {
        drawController.addAutoDrawListener(this)
        benWidth = viewModel.benWidth
        benHeight = viewModel.benHeight
        drawController.showInfo = false
        loadPath()
    }

    /**
     * Point count over all paths and the denominator of encode progress; it stays 0 until the
     * payload loads, and download returns before then.
     */
    var total = 0L

    private fun loadPath() {
        viewModelScope.launch {
            viewModel.showLoading()
            drawPayload = getPlayPath().data
            viewModel.hideLoading()
            drawPayload?.let {
                // Each point adds 30 and each path adds another 30, e.g. paths of 3 and 2 points
                // give 5*30 + 2*30 = 210.
                var time = 0L
                total = 0L
                it.paths.forEach { path ->
                    path.p.forEach { point ->
                        total += 1
                        time += 30
                    }
                    time += 30
                }
                _totalTime.value = time
                play()
            }
            // Runs whether or not a payload was returned, so the background still matches the
            // parent canvas.
            drawController.updateBgBitmap(viewModel.drawController.bgBitmap.value)
        }
    }

    fun sharePDF() {
        drawPayload ?: return
        viewModelScope.launch {
            // Fixed cache path, so each share overwrites the previous PDF.
            val filePath = "${App.cacheDir}/path.pdf"
            val bitmap = drawPayload!!.toBitmap()
            bitmap.toPDF(filePath).sendPDFFile()
        }
    }

    fun download() {
        drawPayload ?: return
        viewModelScope.launch {
            val payload = drawPayload!!
            val filePath = "${App.cacheDir}/path.mp4"
            val muxer = Muxer(filePath)
            // The grid is passed only when the parent does not hide it; otherwise the encoder gets
            // null.
            encoder = VideoSurfaceEncoder(
                muxer,
                payload,
                viewModel.drawGrid?.toAndroidGrid().takeIf { !viewModel.hideGrid },
                drawController.bgBitmap.value,
                object : EncoderListener {
                override fun onStarted() {
                    viewModelScope.launch {
                        _encode.value = true
                        _encodeProgress.value = 0f
                    }
                }

                override fun onProgress(progress: Int) {
                    viewModelScope.launch {
                        _encode.value = true
                        // Fraction of the point total, e.g. 50 of 200 points gives 0.25.
                        _encodeProgress.value = progress * 1.0f / total
                    }
                }

                override fun onCompleted() {
                    L.i("janedoe", "onCompleted")
                    viewModelScope.launch {
                        _encode.value = false
                    }
                    // Skips sharing when the recording was ended by onCleared.
                    if (!encodeStop) {
                        filePath.sendVideoFile()
                    }
                }

            })
            encodeStop = false
            encoder?.startRecord()
        }
    }

    override fun onProgress(progress: Int) {
        val totalTime = _totalTime.value
    }


    fun play() {
        if (drawPayload == null) {
            return
        }
        viewModelScope.launch {
            // Started and playing pauses, started and paused resumes, and otherwise playback
            // begins from the start with autoDraw.
            if (isStart && _playing.value) {
                _playing.value = false
                drawController.pausePlay()
            } else if (isStart && !_playing.value) {
                _playing.value = true
                drawController.resumePlay()
            } else {
                isStart = true
                _playing.value = true
                drawController.autoDraw(0, 0, drawPayload!!)
            }
        }
    }

    fun speedClick() {
        // Cycles 1, 2, 5 and back to 1; any other value also falls back to 1.
        val newSpeed = when (_speed.value) {
            1 -> {
                2
            }
            2 -> {
                5
            }
            else -> {
                1
            }
        }
        _speed.value = newSpeed
        // The controller gets the same value so the shown speed and the drawing speed stay in
        // step.
        drawController.speed = newSpeed
    }

    override fun onDrawStop() {

    }

    override fun onDrawEnd() {
        // Clearing isStart makes the next play call restart from the beginning instead of
        // resuming.
        isStart = false
        _playing.value = false
        _progress.value = 1f
    }

    override fun updateCanvasSize(width: Dp) {
        // After the base resize, the parent's grid and its visibility are applied again, and info
        // stays hidden.
        super.updateCanvasSize(width)
        drawController.gridInfo = viewModel.drawGrid
        drawController.updateShowGrid(!viewModel.hideGrid)
        drawController.showInfo = false
    }

    override fun onCleared() {
        super.onCleared()
        drawController.removeAutoDrawListener(this)
        // Set before stopRecord so that, if stopping leads to onCompleted, the partial video is
        // not shared.
        encodeStop = true
        encoder?.stopRecord()
    }

}
