/*
 * Replays a page's recorded pen strokes and exports them. PlayViewModel takes its canvas size,
 * grid, background and page identity from the parent DrawViewModel. It fetches the stroke payload
 * once when created, sums the play time, and starts playback through the inherited drawController,
 * which reports back through the AutoDrawListener callbacks. The same payload feeds the PNG, PDF
 * and MP4 exports, while the DWG and SVG shares look the page up through the API instead. The
 * isStart and playing flags together decide whether play starts, pauses or resumes.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewModelScope
import com.smart.base.App
import com.smart.base.log.L
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.sendImageFile
import com.smart.base.utils.sendPDFFile
import com.smart.base.utils.sendURL
import com.smart.base.utils.sendVideoFile
import com.smart.ben.draw.AutoDrawListener
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.toAndroidGrid
import com.smart.ben.draw.toBitmap
import com.smart.ben.draw.toPDF
import com.smart.media.encode.EncoderListener
import com.smart.media.encode.Muxer
import com.smart.media.encode.VideoSurfaceEncoder
import com.smart.smartpen.api.ben.page
import com.smart.smartpen.api.draw.getPlayPath
import com.smart.smartpen.api.file.svgToFile
import com.smart.smartpen.ui.draw.DrawBaseViewModel
import com.smart.smartpen.ui.draw.DrawViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlayViewModel(
    val viewModel: DrawViewModel
) : DrawBaseViewModel(), AutoDrawListener {

    /**
     * Stays null until loadPath's request returns, and play and the three payload exports do
     * nothing while it is null.
     */
    private var drawPayload: DrawPayload? = null
    var isStart = false
    var encoder: VideoSurfaceEncoder? = null
    /**
     * Count of all points across every stroke, set by loadPath and used as the divisor for the
     * encoding progress.
     */
    var total = 0L
    /**
     * Set by onCleared so that a recording finishing after the screen has closed is not shared;
     * download clears it before each start.
     */
    var encodeStop = false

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

    init {
        drawController.addAutoDrawListener(this)
        benWidth = viewModel.benWidth
        benHeight = viewModel.benHeight
        drawController.setShowInfo(false)
        // Runs last, after the sizes are copied and the info overlay is turned off, so playback
        // starts on a configured controller.
        loadPath()
    }

    override fun onCleared() {
        super.onCleared()
        drawController.removeAutoDrawListener(this)
        encodeStop = true
        encoder?.stopRecord()
    }

    private fun loadPath() {
        viewModelScope.launch {
            viewModel.showLoading()
            drawPayload = getPlayPath().data
            viewModel.hideLoading()
            drawPayload?.let {
                // For example, strokes of 10 and 5 points give total = 15 and total1 = 300 + 30 +
                // 150 + 30 = 510 ms.
                var total1 = 0L
                total = 0L
                // every point and every stroke end take 30 ms of play time
                it.paths.forEach { sublist ->
                    total += sublist.p.size
                    total1 += sublist.p.size * 30L
                    total1 += 30L
                }
                _totalTime.value = total1
                // isStart is still false here, so play takes its else branch and starts a fresh
                // autoDraw.
                play()
            }
            // The parent's background is copied even when no payload came back.
            drawController.updateBgBitmap(viewModel.drawController.bgBitmap.value)
        }
    }

    fun shareDWG() {
        viewModelScope.launch {
            val res = page(viewModel.pid, viewModel.bookPage.toString())
            // A failed page lookup ends the share without any message.
            if (!res.isSuccess) return@launch
            val id = res.mustData().page.id
            // The page id and the "dwf" format go to the conversion call, and only the returned
            // URL is shared.
            val shareRes = svgToFile(id, "dwf")
            if (shareRes.isSuccess) {
                sendURL(shareRes.mustData().url)
            }
        }
    }

    fun shareSVG() {
        viewModelScope.launch {
            val res = page(viewModel.pid, viewModel.bookPage.toString())
            if (!res.isSuccess) return@launch
            sendURL(res.mustData().page.svg)
        }
    }

    fun rec() {
        viewModel.startOcrActivity()
    }

    fun sharePng() {
        drawPayload?.let {
            viewModelScope.launch {
                // The grid is used only when the parent is showing it; otherwise null is passed
                // and the image has no grid.
                val grid = viewModel.drawGrid?.toAndroidGrid().takeIf { !viewModel.hideGrid }
                val bitmap = it.toBitmap(grid, viewModel.drawController.bgBitmap.value)
                val path = "${App.cacheDir}/path.png"
                saveOnDisk(bitmap, path)
                sendImageFile(path)
            }
        }
    }

    fun sharePDF() {
        drawPayload?.let {
            viewModelScope.launch {
                val path = "${App.cacheDir}/path.pdf"
                // Unlike the PNG export, toBitmap gets no grid or background here.
                sendPDFFile(it.toBitmap().toPDF(path))
            }
        }
    }

    fun download() {
        drawPayload?.let {
            viewModelScope.launch {
                val path = "${App.cacheDir}/path.mp4"
                // A fixed cache path, so each download overwrites the previous video.
                val muxer = Muxer(path)
                val grid = viewModel.drawGrid?.toAndroidGrid().takeIf { !viewModel.hideGrid }

                // Kept in a field so that onCleared can stop a recording still in progress.
                encoder = VideoSurfaceEncoder(
                    muxer,
                    it,
                    grid,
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
                                // Reported progress is counted in points. For example, 300 of 1200
                                // points gives 0.25.
                                _encodeProgress.value = progress * 1f / total
                            }
                        }

                        override fun onCompleted() {
                            L.i("devuser", "onCompleted")
                            viewModelScope.launch {
                                _encode.value = false
                            }
                            // The flag is checked only after the encode flag is cleared, so the UI
                            // resets even when the video is not sent.
                            if (encodeStop) return
                            sendVideoFile(path)
                        }
                    }
                )
                encodeStop = false
                encoder?.startRecord()
            }
        }
    }

    fun play() {
        drawPayload?.let {
            viewModelScope.launch {
                // The first call starts drawing, and later calls toggle between pause and resume
                // until onDrawEnd clears isStart.
                when {
                    isStart && _playing.value -> {
                        _playing.value = false
                        drawController.pausePlay()
                    }

                    isStart && !_playing.value -> {
                        _playing.value = true
                        drawController.resumePlay()
                    }

                    else -> {
                        isStart = true
                        _playing.value = true
                        drawController.autoDraw(payload = it)
                    }
                }
            }
        }
    }

    /**
     * The page's first recording, played beside the replay; empty when the page has none.
     */
    val vPath: String
        get() = viewModel.audios.firstOrNull()?.url.orEmpty()

    /**
     * Back from the replay: stops the drawing and returns to the draw route.
     */
    fun onStop() {
        viewModelScope.launch { drawController.stopDraw() }
        viewModel.navigateBack()
    }

    fun speedClick() {
        // Cycles through 1, 2 and 5, then back to 1.
        val newSpeed = when (_speed.value) {
            1 -> 2
            2 -> 5
            else -> 1
        }
        _speed.value = newSpeed
        // The new speed goes straight to the controller, so it also changes a replay that is
        // already running.
        drawController.speed = newSpeed
    }

    override fun onProgress(progress: Int) {
        _totalTime.value
    }

    override fun onDrawStop() {
    }

    /**
     * Clearing both flags makes the next play call restart from the first stroke instead of
     * resuming.
     */
    override fun onDrawEnd() {
        isStart = false
        _playing.value = false
        _progress.value = 1f
    }

    /**
     * After the base class resizes the canvas, the parent's grid, its visibility and the hidden
     * info overlay are set again.
     */
    override fun updateCanvasSize(width: Dp) {
        super.updateCanvasSize(width)
        drawController.setGridInfo(viewModel.drawGrid)
        drawController.updateShowGrid(!viewModel.hideGrid)
        drawController.setShowInfo(false)
    }
}
