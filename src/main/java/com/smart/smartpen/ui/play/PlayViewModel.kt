/*
 * Replays a stored pen drawing. Navigation arguments come from the SavedStateHandle, and the
 * stroke data is loaded as a DrawPayload through getPlayPath. A DrawController does the drawing,
 * and the UI reads progress, time, speed and playing state as flows. Book coordinates are scaled
 * to canvas pixels by book2CanvasX/Y, which depend on widthPx/heightPx set in setPlayerWidth.
 * Controller events come back through the AutoDrawListener callbacks, and download encodes the
 * same payload to an MP4. Time is always progress steps times 30.
 */
package com.smart.smartpen.ui.play

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.weldavex.lib_pen.bean.DateOne
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.rili
import com.smart.base.App
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.BitmapUtil
import com.smart.base.utils.glideWithBitmap
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.sendImageFile
import com.smart.base.utils.sendURL
import com.smart.base.utils.sendVideoFile
import com.smart.ben.draw.AutoDrawListener
import com.smart.ben.draw.BitmapAlpha
import com.smart.ben.draw.DrawController
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.Grid
import com.smart.ben.draw.Offset
import com.smart.ben.draw.RiLiDateOne
import com.smart.ben.draw.calculateCount
import com.smart.ben.draw.toAndroidGrid
import com.smart.media.encode.EncoderListener
import com.smart.media.encode.Muxer
import com.smart.media.encode.VideoSurfaceEncoder
import com.smart.smartpen.api.draw.getPlayPath
import com.smart.smartpen.api.file.svgToFile

import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlayViewModel(private val savedStateHandle: SavedStateHandle): BaseViewModel(), AutoDrawListener {

    private val bookNo = savedStateHandle.get<Int>("bookNo") ?:0
    /**
     * 1.dp works as a "not yet measured" marker; init compares against it to decide whether to
     * reapply a width the UI set before the payload arrived.
     */
    private var widthDp: Dp = 1.dp
    private val showGrid = savedStateHandle.get<Boolean>("showGrid") ?:false
    private val svg = savedStateHandle.get<String>("svg") ?:""
    private val pic = savedStateHandle.get<String>("pic") ?:""
    /**
     * pid must be present in the arguments; the !! throws when it is missing.
     */
    private val pid = savedStateHandle.get<String>("pid")!!
    private val canvasUrl = savedStateHandle.get<String>("canvasUrl") ?:""

    /**
     * bookWidth and bookHeight are the divisors in book2CanvasX/Y, so they default to 1.
     */
    private val bookWidth = savedStateHandle.get<Int>("bookWidth") ?:1
    private val bookHeight = savedStateHandle.get<Int>("bookHeight") ?:1

    private val gridInfoJson = savedStateHandle.get<String>("gridInfo") ?:""
    private val start = savedStateHandle.get<Int>("start") ?:0
    private val count = savedStateHandle.get<Int>("count") ?:0
    private val riLiDateOneJson = savedStateHandle.get<String>("riLiDateOne") ?:""

    private val localBg = savedStateHandle.get<Boolean>("localBg") ?:false

    /**
     * This stays uninitialised if parsing in init fails, yet setPlayerWidth and download both read
     * it.
     */
    lateinit var grid:GridInfo
    private var drawPayload:DrawPayload? = null

    val drawController = DrawController()

    private val _heightDp = MutableStateFlow(1.dp)
    val heightDp:StateFlow<Dp> = _heightDp

    private var widthPx:Float = with(Density(App.content)) { widthDp.toPx() }
    /**
     * Property initializers run in order, so _heightDp already exists here. Both pixel sizes
     * derive from 1.dp until setPlayerWidth recomputes them.
     */
    private var heightPx:Float = with(Density(App.content)) { heightDp.value.toPx() }

    private val _progress = MutableStateFlow(0)
    val progress:StateFlow<Int> = _progress

    private val _totalTime = MutableStateFlow(0L)
    val totalTime:StateFlow<Long> = _totalTime

    private val _currentTime = MutableStateFlow(0L)
    val currentTime:StateFlow<Long> = _currentTime

    private val _speed = MutableStateFlow(1)
    val speed:StateFlow<Int> = _speed

    private val _playing = MutableStateFlow(false)
    val playing:StateFlow<Boolean> = _playing

    init {
        try {
            grid = Gson().fromJson(gridInfoJson, GridInfo::class.java)
        }catch (e:Exception){
            e.printStackTrace()
        }

        // Order matters here: the payload must be loaded and counted before totalTime is derived,
        // the listener registered, any pending width applied and playback started. play() then
        // takes its fresh-start branch because isStart is still false.
        viewModelScope.launch {
            val drawPathResult = getPlayPath()
            drawPayload = drawPathResult.data
            drawPayload!!.calculateCount()

            _totalTime.update {
                // For example, a count of 100 gives a total time of 3000.
                drawPayload!!.count * 30L
            }
            drawController.addAutoDrawListener(this@PlayViewModel)
            if(widthDp != 1.dp){
                setPlayerWidth(widthDp)
            }

            play()
        }
    }

    override fun onCleared() {
        super.onCleared()
        drawController.removeAutoDrawListener(this@PlayViewModel)
        // Setting encodeStop stops a running encode's onCompleted from sharing the video after the
        // model is cleared.
        encodeStop = true
        encoder?.stopRecord()
    }

    private var encoder:VideoSurfaceEncoder? = null

    fun shareSvg(){
        sendURL(svg)
    }

    fun sharePng() {
        viewModelScope.launch {
            val bitmap = glideWithBitmap(pic)
            // A fixed cache path, so each share overwrites the previous PNG.
            val path = App.cacheDir+"/path.png"
            saveOnDisk(bitmap, path)
            sendImageFile(path)
        }
    }

    fun shareDwg() {
        viewModelScope.launch {
            // Requests a "dwf" file for pid. On success it shares the returned URL; otherwise it
            // shows the result message as a toast.
            val svgResult = svgToFile(pid,"dwf")
            if(svgResult.isSuccess) {
                val fileUrl = svgResult.mustData().url
                sendURL(fileUrl)
            }else {
                showToast(svgResult.resultMessage)
            }
        }
    }

    /**
     * isStart is true while a playback session exists. play() uses it to choose between
     * pause/resume and a fresh start, and onDrawEnd clears it.
     */
    private var isStart = false

    /**
     * startChange is true while the user drags the seek bar. It makes onProgress ignore controller
     * updates so they do not overwrite the dragged position.
     */
    private var startChange = false

    fun book2CanvasX(x:Float):Float{
        // For example, x=50 with widthPx=1000 and bookWidth=200 gives 250.
        return (x * widthPx / bookWidth)
    }

    fun book2CanvasY(y:Float):Float{
        return (y * heightPx / bookHeight)
    }

    fun setPlayerWidth(width: Dp) {
        widthDp = width
        val drawPayloadCopy = drawPayload ?: return

        val wDp = width
        // Height keeps the payload's aspect ratio: with w=400, h=300 and a width of 320.dp, the
        // height is 240.dp.
        val hDp = wDp * (drawPayloadCopy.h / drawPayloadCopy.w)

        _heightDp.update { hDp }

        // heightPx reads heightDp after the update above, so it uses the new height.
        widthPx = with(Density(App.content)) { widthDp.toPx() }
        heightPx = with(Density(App.content)) { heightDp.value.toPx() }


        // Rows are a count and stay unscaled. rowSpace scales vertically and rowWidth
        // horizontally.
        val grid = Grid(
            Offset(
                book2CanvasX(this.grid.x),
                book2CanvasY(this.grid.y)
            ),
            this.grid.rows,
            book2CanvasY(this.grid.rowSpace),
            book2CanvasX(this.grid.rowWidth)
        )

        if(showGrid){
            drawController.setGridInfo(grid)
        }

        if(canvasUrl.isNotEmpty()){
            viewModelScope.launch {
                val bitmap = glideWithBitmap(canvasUrl)
                // The background is scaled to the canvas pixel size and drawn at alpha 0.1 when
                // localBg is set, otherwise fully opaque.
                drawController.updateBgBitmap(BitmapAlpha(BitmapUtil.scaleBitmap(bitmap,widthPx.roundToInt(),heightPx.roundToInt()),if(localBg)0.1f else 1f))
            }
        }

        // The date cell arrives in book coordinates and is converted like the grid before it
        // reaches the controller.
        if(bookNo.rili()) {
            drawController.setRiLiDateCount(start, count)
            //这个的坐标需要以书本为基准，直接传给底层，我们获取到需要变化坐标，
            val one = Gson().fromJson(riLiDateOneJson, DateOne::class.java)
            val oneConvert = RiLiDateOne(
                book2CanvasX(one.x),
                book2CanvasY(one.y),
                book2CanvasX(one.width),
                book2CanvasY(one.height)
            )
            drawController.setRiLiDateOne(oneConvert, widthPx)
        }

    }

    /**
     * This is the seek bar range in steps; it is empty until the payload loads.
     */
    fun getRange():ClosedFloatingPointRange<Float>{
        val localDrawPayload = drawPayload ?: return 0f..0f
        return 0f..localDrawPayload.count.toFloat()
    }

    fun seekTo(next: Float) {
        // The frame at the given step is drawn at once, and startChange is raised so controller
        // progress cannot fight the drag.
        drawController.drawCurrent(next.toInt(),drawPayload!!)
        startChange = true
        _progress.update {
            next.toInt()
        }
        _currentTime.update {
            next.toInt() * 30L
        }
    }

    /**
     * This restarts auto drawing from the dragged position and marks it as playing, even if
     * playback was paused before the drag.
     */
    fun changeFinished() {
        startChange = false
        viewModelScope.launch {
            isStart = true
            _playing.update { true }
            drawController.autoDrawStart(progress.value,drawPayload!!)
        }
    }

    fun speedClick() {
        // Speed cycles 1→2→4→1, and the controller is kept in step with the flow. Any other value
        // is left unchanged.
        if(speed.value == 1){
            _speed.update { 2 }
            drawController.speed = 2
        }else if(speed.value == 2){
            _speed.update { 4 }
            drawController.speed = 4
        }else if(speed.value == 4){
            _speed.update { 1 }
            drawController.speed = 1
        }
    }

    fun play() {
        viewModelScope.launch {
            // There are three cases: pause a running session, resume a paused one, or start from
            // step 0 when no session exists.
            if(isStart && playing.value) {
                _playing.update { false }
                drawController.pausePlay()
            }else if(isStart && !playing.value) {
                _playing.update { true }
                drawController.resumePlay()
            }else {
                // Before the payload loads, play does nothing; init calls play again once loading
                // finishes.
                val drawPayloadCopy = drawPayload ?: return@launch
                isStart = true
                _playing.update { true }
                drawController.autoDrawStart(0,drawPayloadCopy)
            }
        }
    }

    var encodeStop = false

    private val _encodeProgress = MutableStateFlow(0f)
    val encodeProgress:StateFlow<Float> = _encodeProgress

    private val _encode = MutableStateFlow(false)
    val encode:StateFlow<Boolean> = _encode

    fun download() {
        val drawPayloadCopy = drawPayload ?: return
        viewModelScope.launch {
            val path = App.cacheDir+"/path.mp4"
            val muxer = Muxer(path)
            val gridCopy = Grid(
                Offset(
                    book2CanvasX(grid.x),
                    book2CanvasY(grid.y)
                ),
                grid.rows,
                book2CanvasY(grid.rowSpace),
                book2CanvasX(grid.rowWidth)
            )
            val androidGrid = if(showGrid) gridCopy.toAndroidGrid() else null
            // The background is captured when download starts, so later changes do not affect the
            // video.
            val bitmapAlpha = drawController.bgBitmap.value
            encoder = VideoSurfaceEncoder(muxer,drawPayloadCopy,androidGrid,bitmapAlpha,object : EncoderListener {
                override fun onStarted() {
                    viewModelScope.launch {
                        _encode.update { true }
                        _encodeProgress.update { 0f }
                    }
                }

                override fun onProgress(progress: Int) {
                    viewModelScope.launch {
                        _encode.update { true }
                        // Encoder progress is in steps; for example, 50 of a count of 200 gives
                        // 0.25.
                        _encodeProgress.update { progress * 1f / drawPayload!!.count }
                    }
                }

                override fun onCompleted() {
                    L.i("pen_dev","onCompleted")
                    viewModelScope.launch {
                        _encode.update { false }
                    }

                    // sendVideoFile runs directly on the encoder callback's thread, not inside a
                    // coroutine.
                    if(encodeStop) {
                        return
                    } else {
                        sendVideoFile(path)
                    }

                }
            })
            // encodeStop is reset before starting, so an earlier stop does not suppress sharing
            // this video.
            encodeStop = false
            encoder?.startRecord()
        }
    }

    /**
     * Controller progress is treated as a step index, the same unit as the count and the seek bar.
     */
    override fun onProgress(percent: Int) {
        if(startChange) {
            return
        }
        _progress.update {
            percent
        }
        _currentTime.update {
            percent * 30L
        }
    }

    /**
     * At the end, progress is pinned to the full count and isStart is cleared, so the next play()
     * starts again from step 0.
     */
    override fun onDrawEnd() {
        isStart = false
        _playing.update { false }
        _progress.update {
            drawPayload!!.count
        }
        _currentTime.update {
            drawPayload!!.count * 30L
        }
    }

    override fun onDrawStop() {
        //停止

    }

    fun rec() {

    }

}
