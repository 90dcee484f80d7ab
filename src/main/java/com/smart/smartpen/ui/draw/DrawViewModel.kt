/*
 * Drives a page of a smart-pen notebook, write pad or calendar: it loads the page's layout,
 * strokes, background and recordings, then draws live pen dots and reacts to dots that land on
 * command areas. The first canvas size starts initDrawData, which loads the book info, loads
 * strokes and recordings from the server for non-write-pad books, sets up drawController, replays
 * buffered dots and only then subscribes to the pen. Every dot goes through onReceiveDot: a dot
 * for another page saves and reloads through changePage, a dot on a command or calendar record
 * area runs that action, and any other dot becomes a canvas point. Pen positions arrive in 600 dpi
 * dots, book info is in millimetres, and ben2CanvasX/ben2CanvasY map dots to canvas pixels, so
 * every size is converted before use. The bookInfo getter throws until loadProductInfoByPage has
 * stored a result, so book-dependent calls must wait for it.
 */
package com.smart.smartpen.ui.draw

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.weldavex.lib_pen.DotListener
import com.weldavex.lib_pen.PenControlFactory
import com.weldavex.lib_pen.PreDot
import com.weldavex.lib_pen.bean.BookInfo
import com.weldavex.lib_pen.bean.Canvas
import com.weldavex.lib_pen.bean.Command
import com.weldavex.lib_pen.bean.Dot
import com.weldavex.lib_pen.bean.DotCommand
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.RecordCommand
import com.weldavex.lib_pen.bean.actionUP
import com.weldavex.lib_pen.bean.clear
import com.weldavex.lib_pen.bean.command
import com.weldavex.lib_pen.bean.dateCount
import com.weldavex.lib_pen.bean.dayInt
import com.weldavex.lib_pen.bean.fullArea
import com.weldavex.lib_pen.bean.fullRecordArea
import com.weldavex.lib_pen.bean.isRiLi
import com.weldavex.lib_pen.bean.isWritePad
import com.weldavex.lib_pen.bean.leftPage
import com.weldavex.lib_pen.bean.monthInt
import com.weldavex.lib_pen.bean.monthName
import com.weldavex.lib_pen.bean.realPage
import com.weldavex.lib_pen.bean.recordName
import com.weldavex.lib_pen.bean.recordCommand
import com.weldavex.lib_pen.bean.startDate
import com.weldavex.lib_pen.bean.year
import com.weldavex.lib_pen.bean.yearInt
import com.smart.base.App
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.event.EventObtain
import com.smart.base.event.postEvent
import com.smart.base.lifecycle.AppLifecycle
import com.smart.base.log.L
import com.smart.base.media.AudioPlayerManager
import com.smart.base.media.OnAudioPlayerListener
import com.smart.base.media.RecordListener
import com.smart.base.media.RecordManager3
import com.smart.base.media.VolumeManager
import com.smart.base.permission.PermissionRequester
import com.smart.base.storage.SharedPreference
import com.smart.base.utils.AppScope
import com.smart.base.utils.BitmapUtil
import com.smart.base.utils.cacheFile
import com.smart.base.utils.cropBitmap
import com.smart.base.utils.glideWithBitmap
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.strResource
import com.smart.base.utils.timeFormat
import com.smart.ben.draw.AndroidGrid
import com.smart.ben.draw.Area
import com.smart.ben.draw.BitmapAlpha
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.Grid
import com.smart.ben.draw.Offset
import com.smart.ben.draw.OriginPoint
import com.smart.ben.draw.RiLiDateOne
import com.smart.ben.draw.TouchListener
import com.smart.ben.draw.toAndroidGrid
import com.smart.ben.draw.toBitmap
import com.smart.smartpen.R
import com.smart.smartpen.api.ben.page
import com.smart.smartpen.api.ben.pageUrl
import com.smart.smartpen.api.draw.getAudioPath
import com.smart.smartpen.api.draw.getNotePage
import com.smart.smartpen.api.draw.getRandomAudioPath
import com.smart.smartpen.api.draw.pagePath
import com.smart.smartpen.api.draw.queue.AudioQueue
import com.smart.smartpen.api.draw.savePath
import com.smart.smartpen.api.draw.savePlayPath
import com.smart.smartpen.api.draw.saveAudioNetwork
import com.smart.smartpen.api.draw.saveThumbnail
import com.smart.smartpen.api.ocr.ocrText
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.bean.ben.Page
import com.smart.smartpen.di.GlideEngine
import com.smart.smartpen.offline.BookInfoCache
import com.smart.smartpen.ui.ai.audio.AiAudioActivity
import com.smart.smartpen.ui.orc.OcrCalendar
import com.smart.smartpen.ui.orc.OcrCalendarResult
import com.smart.smartpen.ui.orc.OrcActivity
import com.smart.smartpen.ui.play.PlayActivity
import com.smart.smartpen.ui.rili.RiliActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 绘图页：笔迹渲染/录音/AI/删除笔迹
 */
class DrawViewModel(savedStateHandle: SavedStateHandle) : DrawBaseViewModel(), DotListener,
    TouchListener {
    // ==================== 页码相关 ====================
    var currentPage = savedStateHandle.get<Int>("currentPage") ?: 1
    /**
     * Page number inside the book, taken from realPage(currentPage) when the book info loads;
     * save() on a write pad replaces it with the server's note page. Paths, recordings and audio
     * lists are all keyed by it.
     */
    var bookPage = 1
    private var bookNum = 1
    private var bookName = ""
    /**
     * Book id from the book info; loadPath marks a failure and loadAudio does nothing while it is
     * empty.
     */
    var pid = ""
    /**
     * Filled only by showTitle(), after the book info has loaded.
     */
    private val _showTitle = MutableStateFlow("")
    val showTitle: StateFlow<String> = _showTitle
    /**
     * URL or local file path of the current note background, or empty for none; save() and
     * startOcrActivity send it on.
     */
    private val _selectedBg = MutableStateFlow("")
    val selectedBg: StateFlow<String> = _selectedBg

    // ==================== 本 ====================
    var localBg = false//是否是本地背景，默认网络背景
    /**
     * Mirrors isRiLi() of the loaded book; it picks the title, the drawController layout, the
     * background path and what save() strips.
     */
    private val _rili = MutableStateFlow(false)
    val rili: StateFlow<Boolean> = _rili

    // ==================== 手绘板 ====================
    private val _writePad = MutableStateFlow(false)
    val writePad: StateFlow<Boolean> = _writePad

    // ==================== 图纸 ====================
    private var recordFile: File? = null
    /**
     * Upload URL of the last reminder recording, filled by saveRecordedAudio and placed in the
     * OcrCalendarResult.
     */
    var riliUrl by mutableStateOf("")

    // ==================== 画布参数与绘制 ====================
    val canvas = mutableStateListOf<Canvas>()

    // ==================== 视频 ====================
    var videoURL = "https://media.example/images/demovideo.mp4"
    /**
     * Set to true only by the VideoPlay command when the book has a video URL; resetUI sets it
     * back to false.
     */
    var playVideo by mutableStateOf(false)
    var videoTitle by mutableStateOf("")

    // ==================== 跳页等 ====================
    var displayPage by mutableIntStateOf(1)

    // ==================== 画笔等 ====================
    private var lastDot: Dot? = null

    // ==================== 录音与日历 ====================
    private var handlering = false
    /**
     * True from the moment a dot for another page arrives until 200 ms after changePage has
     * started the reload; onReceiveDot drops every dot while it is set.
     */
    private var changingPage = false

    // ==================== 控件 ====================
    var lastScale = 1f
    private var onPause = false
    private var ignorePause = false
    /**
     * Set when pid is empty or the page path request fails.
     */
    var failure = false

    /**
     * The order matters: old strokes and areas are cleared, book info is loaded, then strokes and
     * audio, then the title and controller setup, and buffered dots are replayed last. Any
     * exception, including the bookInfo getter failing on a null cache result, ends the screen.
     */
    private fun initDrawData() {
        viewModelScope.launch {
            try {
                // Touches on the canvas reach onTouch, which collapses the bottom sheet.
                drawController.setOnTouchListener(this@DrawViewModel)
                showLoading()
                // Runs before loading so strokes, areas and recordings from the previous page do
                // not stay on screen after a page change.
                drawClear()
                loadProductInfoByPage(currentPage)
                // Write pads have no server path or audio list for the page here; their audio is
                // uploaded by save().
                if (!bookInfo.isWritePad()) {
                    loadPath(bookPage)
                    loadAudio(bookPage)
                }


                showTitle()
                setDrawController()
                // Buffered dots are replayed only after the grid, scale, colour and stroke width
                // are set, so they are drawn like live dots.
                restoreDot()
                hideLoading()
            } catch (e: Exception) {
                finish()
            } finally {
                hideLoading()
            }
        }
    }

    /**
     * Calendar titles use the book's year, and the video title gets the book's date. Write pads
     * show the bare book name and leave videoTitle unchanged. Other books show the name and
     * displayPage, e.g. name "A" on page 5 gives "A:第5页".
     */
    private fun showTitle() {
        if (rili.value) {
            _showTitle.value = "日历：${bookInfo.year()}年"
            val calendar = Calendar.getInstance()
            // Calendar months count from 0 while monthInt() is 1-based, hence the minus one.
            calendar.set(bookInfo.yearInt(), bookInfo.monthInt() - 1, bookInfo.dayInt())
            videoTitle = "${calendar.time.time.timeFormat("yyyy-MM-dd")} 视频"
        } else {
            if (bookInfo.isWritePad()) {
                _showTitle.value = bookName
            } else {
                _showTitle.value = "$bookName:第${displayPage}页"
                videoTitle = "$bookName:第${displayPage}页 视频"
            }
        }
    }

    /**
     * Resets drawGrid and riliOne first so a grid or date cell from the previous page never
     * outlives it. Note pages get the converted grid and no date cell. Calendar pages get no grid,
     * an empty background, the month title and a date count.
     */
    private fun setDrawController() {
        drawGrid = null
        riliOne = null
        if (!rili.value) {
            // grid is already in pen dots, since loadProductInfoByPage scaled it, so only the
            // dot-to-canvas step is applied here; dateOne, draw and depict are still in
            // millimetres and are multiplied below.
            grid?.let {
                drawGrid = Grid(
                    Offset(ben2CanvasX(it.x), ben2CanvasY(it.y)),
                    it.rows,
                    ben2CanvasY(it.rowSpace),
                    ben2CanvasX(it.rowWidth)
                )
            }
            drawController.setGridInfo(drawGrid)
            drawController.updateShowGrid(!hideGrid)
            drawController.setShowInfo(true)//是否显示左上角记事本第几页
            drawController.updateShowTop(false)//是否显示月份
            drawController.setRiLiDateOne(null, widthPx)
        } else {
            drawController.setShowInfo(false)
            drawController.updateShowGrid(false)
            drawController.updateBgBitmap(BitmapAlpha())
            drawController.updateTitle(bookInfo.monthName())
            drawController.updateShowTop(true)
            // A left calendar page numbers its cells from day 1, and a right page from day 16,
            // matching findDate.
            val total = if (bookInfo.leftPage()) 1 else 16
            drawController.setRiLiDateCount(total, bookInfo.dateCount())
            bookInfo.dateOne.let {
                riliOne =
                    RiLiDateOne(
                        ben2CanvasX(it.x * 23.622047f),
                        ben2CanvasY(it.y * 23.622047f),
                        ben2CanvasX(it.width * 23.622047f),
                        ben2CanvasY(it.height * 23.622047f)
                    )
            }
            drawController.setRiLiDateOne(riliOne, widthPx)
        }

        // Write pads draw in white on a purple background at width 2 with page 0; other books use
        // width 1 and the chosen colour. The calendar check below runs afterwards so its width 0
        // wins.
        if (bookInfo.isWritePad()) {
            strokeWidth = 2
            drawController.setCurrentPage(0)
            drawController.setBgColor(Color(0xFF603597))
            drawController.setPaintColor(Color.White)
        } else {
            strokeWidth = 1
            drawController.setCurrentPage(displayPage)
            drawController.setPaintColor(paintColor)
        }

        if (rili.value) {
            strokeWidth = 0
        }
        drawController.setStrokeWidth(strokeWidth)
        // Areas are set only when the book defines a positive width; otherwise they stay null from
        // drawClear.
        if (bookInfo.draw.width > 0) {
            //设置初始绘制区域
            bookInfo.draw.let {
                val area = Area(
                    ben2CanvasX(it.x * 23.622047f), ben2CanvasY(it.y * 23.622047f),
                    ben2CanvasX(it.width * 23.622047f), ben2CanvasY(it.height * 23.622047f)
                )
                drawController.setDrawArea(area)
            }
        }
        if (bookInfo.depict.width > 0) {
            //设置初始描述区域
            bookInfo.depict.let {
                val area = Area(
                    ben2CanvasX(it.x * 23.622047f), ben2CanvasY(it.y * 23.622047f),
                    ben2CanvasX(it.width * 23.622047f), ben2CanvasY(it.height * 23.622047f)
                )
                drawController.setDepictArea(area)
            }
        }
    }

    /**
     * Each replayed dot goes through onReceiveDot like a live one, so a buffered dot for another
     * page can start a page change. onCleared sets PreDot.flag back to false.
     */
    private fun restoreDot() {
        // 先处理缓存的点，再注册点监听
        PreDot.flag = true
        for (dot in PreDot.dots) {
            onReceiveDot(dot)
        }
        PreDot.clear()
        PenControlFactory.get().addDotObserver(this)
    }

    /**
     * Throws NullPointerException while bookInfo_ is null, that is before loadProductInfoByPage
     * succeeds or when the cache has no entry for the page.
     */
    private val bookInfo get() = bookInfo_!!

    private var bookInfo_: BookInfo? = null

    // ==================== 加载逻辑 ====================
    private suspend fun loadPath(page: Int) {
        if (pid.isEmpty()) {
            failure = true
            return
        }
        val result = pagePath(pid, page)
        if (result.isSuccess) {
            // A missing payload draws an empty page. isShow "1" shows the grid; "0" or a missing
            // value hides it.
            val data = result.data?.path ?: DrawPayload()
            loadPath(data)
            val canvasUrl = result.data?.page?.page?.canvasUrl ?: ""
            val show = result.data?.page?.page?.isShow ?: "0"
            hideGrid = show == "0"
            drawBackground(canvasUrl)
        } else {
            failure = true
            ignorePause = true
            showToast("加载失败")
            delay(1000)
            finish()
        }
    }

    private suspend fun loadAudio(nextPage: Int) {
        if (pid.isEmpty()) {
            return
        }
        // The list is replaced only when the response holds one; on failure or a null list it
        // keeps its current content, which drawClear has already emptied.
        val result = pageUrl(pid, nextPage.toString())
        if (result.isSuccess) {
            result.data?.list?.let {
                audios.clear()
                audios.addAll(it)
            }
        }
    }

    /**
     * 第一次加载或者页码改变时
     */
    private suspend fun loadProductInfoByPage(page: Int = currentPage) {
        // The cache is keyed by the page number as text. A null result leaves bookInfo_ null and
        // skips all setup, and the next bookInfo access throws.
        BookInfoCache.get().getBookInfo(page.toString()).let {
            bookInfo_ = it
            if (it != null) {
                try {
                    // bookPage uses currentPage and displayPage uses the page argument; they match
                    // when the default argument is used.
                    bookPage = bookInfo.realPage(currentPage)
                    bookName = it.name
                    // 23.622047f：毫米换算为 600dpi 下的点数
                    benWidth = (it.pageWidth * 23.622047f).roundToInt()
                    benHeight = (it.pageHeight * 23.622047f).roundToInt()
                    debugW = it.pageWidth
                    debugH = it.pageHeight
                    debugPage = page
                    bookNum = it.bookNo

                    displayPage = it.realPage(page)
                    pid = it.pid
                    _rili.value = it.isRiLi()
                    _writePad.value = it.isWritePad()
                    videoURL = it.videoURL
                    // Position, row spacing and row width are converted to dots; the row count is
                    // kept.
                    grid =
                        it.grid.copy(
                            x = it.grid.x * 23.622047f,
                            y = it.grid.y * 23.622047f,
                            rowSpace = it.grid.rowSpace * 23.622047f,
                            rowWidth = it.grid.rowWidth * 23.622047f
                        )

                    // This list decides in applyNoteBackground whether a background is one of the
                    // book's own pictures.
                    canvas.clear()
                    it.canvas.forEach { cc ->
                        canvas.add(Canvas(cc.id, cc.pic, cc.thumbnail))
                    }

                    PenControlFactory.get().setPageInfo(bookNum, benWidth, benHeight, Int.MAX_VALUE)
                    // The command table is emptied before this book's areas are added, so areas
                    // from a previous book never match a dot; each area is converted to dots
                    // first.
                    DotCommand.get().clear()
                    it.cmds.forEach { area ->
                        DotCommand.get().fullArea(
                            area.id,
                            area.x * 23.622047f,
                            area.y * 23.622047f,
                            area.width * 23.622047f,
                            area.height * 23.622047f
                        )
                    }

                    // Builds a 4 × 4 table of calendar record areas. Each cell starts at
                    // dateRecord's origin, shifted by whole dateOne widths and heights, and is
                    // sized like dateRecord; its index is row * 4 + col + startDate(). With
                    // startDate 16 and dateCount 15, endIndex is 30, so cells 16 to 30 are added
                    // and the sixteenth cell, index 31, is skipped.
                    if (it.isRiLi()) {
                        val dateWidth = bookInfo.dateOne.width * 23.622047f
                        val dateHeight = bookInfo.dateOne.height * 23.622047f
                        val endIndex = bookInfo.dateCount() + bookInfo.startDate() - 1
                        for (row in 0 until 4) {
                            for (col in 0 until 4) {
                                val startX = bookInfo.dateRecord.x * 23.622047f + col * dateWidth
                                val startY = bookInfo.dateRecord.y * 23.622047f + row * dateHeight
                                val width = bookInfo.dateRecord.width * 23.622047f
                                val height = bookInfo.dateRecord.height * 23.622047f
                                val dataIndex = row * 4 + col + bookInfo.startDate()
                                if (dataIndex > endIndex) {
                                    // Leaves only the column loop; any later row starts at an
                                    // index past endIndex and so adds nothing.
                                    break
                                }
                                DotCommand.get()
                                    .fullRecordArea(startX, startY, width, height, dataIndex)
                            }
                        }
                    }
                    // Resizes the canvas for the new page dimensions; inited is already true, so
                    // this does not start initDrawData again.
                    updateCanvasSize(widthDp)
                } catch (e: Exception) {
                    e.printStackTrace()
                    L.i("DrawVM", "loadProductInfoByPage:$e")
                    Toast.makeText(App.content, "加载失败", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * Ensures that only the first canvas size starts loading; later sizes only resize.
     */
    private var inited = false

    override fun updateCanvasSize(width: Dp) {
        super.updateCanvasSize(width)
        if (inited) {
            return
        }
        inited = true
        initDrawData()
    }

    // ==================== 页面切换 ====================
    /** 重置根据bookInfo 初始化的数据 */

    private fun resetUI() {
        // Stops recording, playback and video, hides the record panel and grid and clears the
        // background before the next page loads.
        stopRecord()
        stopAudioPlay()
        playVideo = false
        showRec = false
        hideGrid = true
        drawBackground("")
        // collapse() is a suspend call, so it runs on the scope the UI stored; with no scope or no
        // state it is skipped.
        if (bottomSheetScaffoldState?.bottomSheetState?.isExpanded == true) {
            scope?.launch {
                bottomSheetScaffoldState?.bottomSheetState?.collapse()
            }
        }
    }

    /**
     * 统一处理逻辑：保存，重置UI，重新加载数据
     */
    private suspend fun changePage(nextPage: Int) {
        // Saves while currentPage, pid and bookPage still describe the old page. initDrawData only
        // launches the reload, so changingPage is cleared 200 ms later whether or not the new page
        // has finished loading.
        showLoading()
        if (!bookInfo.isWritePad()) {
            save()
        }
        resetUI()
        currentPage = nextPage
        initDrawData()
        L.i("DrawVM", "changePage:$nextPage")
        delay(200)
        changingPage = false
        hideLoading()
    }

    // ==================== 网格 ====================
    var drawGrid: Grid? = null
    /**
     * Grid of the loaded book in pen dots.
     */
    var grid: GridInfo? = null
    /**
     * First calendar date cell in canvas units, set by setDrawController for calendar pages.
     */
    var riliOne: RiLiDateOne? = null
    var hideRecord by mutableStateOf(SharedPreference.hideRecord)
    /**
     * Starts hidden and is set from the server's isShow value by loadPath; resetUI hides it again
     * before each page change.
     */
    var hideGrid by mutableStateOf(true)
    /**
     * Status changes rebuild this list with copies instead of changing entries in place.
     */
    val audios = mutableStateListOf<Audio>()
    fun updateHideRecord(hide: Boolean) {
        hideRecord = hide
        SharedPreference.hideRecord = hide
    }

    /**
     * Stores the choice in preferences and updates the drawing at once.
     */
    fun updateHideGrid(hide: Boolean) {
        hideGrid = hide
        SharedPreference.hideGrid = hide
        drawController.updateShowGrid(!hideGrid)
    }

    /**
     * Calendar pages always take the calendar branch whatever pic holds; an empty pic removes the
     * note background.
     */
    private fun drawBackground(pic: String = "") {
        if (rili.value) {
            drawRiLiBackground()
        } else {
            if (pic.isEmpty()) {
                clearNoteBackground()
            } else {
                L.i("DrawVM", "drawBackground:$pic")
                drawNoteBackground(pic)
            }
        }
    }

    /**
     * selectedBg changes at once, while the bitmap is loaded and applied in a coroutine.
     */
    fun drawNoteBackground(pic: String) {
        _selectedBg.value = pic
        viewModelScope.launch {
            applyNoteBackground(pic)
        }
    }

    /**
     * A picture from this book's canvas list is drawn opaque; any other picture (one from the
     * album) counts as a local background and is drawn at 0.3 alpha.
     */
    private suspend fun applyNoteBackground(pic: String) {
        // Example: a pick from the book's canvas list matches an entry and is drawn with alpha 1;
        // an album file matches none, so localBg becomes true and alpha is 0.3.
        val bitmap = glideWithBitmap(pic)
        val exist = canvas.find { it.pic == pic } != null
        localBg = !exist
        // The bitmap is scaled to the canvas size in pixels before it is handed on.
        drawController.updateBgBitmap(
            BitmapAlpha(
                BitmapUtil.scaleBitmap(bitmap, widthPx.roundToInt(), heightPx.roundToInt()),
                if (exist) 1f else 0.3f
            )
        )
    }

    fun clearNoteBackground() {
        _selectedBg.value = ""
        drawController.updateBgBitmap(BitmapAlpha())
    }

    /**
     * Clears strokes, the draw and depict areas and the local recording list; nothing on the
     * server changes.
     */
    fun drawClear() {
        drawController.clear()
        drawController.setDepictArea(null)
        drawController.setDrawArea(null)
        audios.clear()
    }

    private fun reloadAudio() {
        viewModelScope.launch {
            loadAudio(bookPage)
        }
    }

    /**
     * Unsubscribes from the pen first so no dot reaches this cleared object. Playback is stopped
     * on AppScope because viewModelScope is cancelled when a ViewModel is cleared. A pending
     * permission request is cancelled as well.
     */
    override fun onCleared() {
        super.onCleared()
        PenControlFactory.get().removeDotObserver(this)
        RecordManager3.stop()
        saveJob?.cancel()
        AppScope.launch {
            releaseResources()
        }
        cancelRequest?.invoke()
        PreDot.flag = false
    }

    private suspend fun releaseResources() {
        AudioPlayerManager.stop()
    }

    // ==================== 录音 ====================
    var duration by mutableLongStateOf(0L)
    /**
     * startRec goes true when a reminder recording starts; showRec shows the reminder record
     * panel.
     */
    var startRec by mutableStateOf(false)
    var showRec by mutableStateOf(false)
    /**
     * Calendar day of the tapped record area, used by cropRiliFile.
     */
    var day = 0
    var recordingDisplayTime by mutableStateOf("00:00")

    // 0 空闲，1 录音中，2 暂停
    var recordStatus by mutableIntStateOf(0)

    /**
     * A paused recording is resumed and a running one is left alone. Only when idle is microphone
     * permission asked for, and a grant starts a new file.
     */
    fun startRecord() {
        // 如果已暂停，恢复录音
        if (RecordManager3.isPause) {
            RecordManager3.resume()
            return
        }
        // 如果正在录音，忽略后续开始录音请求
        if (RecordManager3.isRecording) return
        // 请求录音权限
        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(Manifest.permission.RECORD_AUDIO)
        ) { results ->
            val result = results.firstOrNull()
            if (result?.state == com.smart.base.permission.State.GRANTED) {
                startRecordWithPermission()
            } else {
                showToast("请开启录音权限")
            }
        }
    }

    /**
     * The file path comes from pid, bookNum and bookPage.
     */
    private fun startRecordWithPermission() {
        // 权限已获取，开始录音
        recordFile = File(getAudioPath(pid = pid, bookNum = bookNum, currentPage = bookPage))
        RecordManager3.start(recordFile!!.absolutePath, object : RecordListener {
            override fun onStart() {
                recordStatus = 1
                recordingDisplayTime = "00:00"
            }

            // The stop work runs on AppScope, so it is not tied to viewModelScope.
            override fun onStop(duration: Long) {
                AppScope.launch {
                    onRecordStopped(duration)
                }
            }

            override fun onProgress(duration: Long) {
                recordingDisplayTime = duration.timeFormat("mm:ss")
                // Keeps the last elapsed time so onResume can restore it after the pause text.
                lastPauseTime = recordingDisplayTime
            }

            override fun onPause() {
                recordStatus = 2
                recordingDisplayTime = "暂停中"
            }

            override fun onResume() {
                recordStatus = 1
                recordingDisplayTime = lastPauseTime
            }

            // A failed recording resets the status and deletes its partial file.
            override fun onError() {
                recordStatus = 0
                recordFile?.delete()
            }
        })
        // Set here as well as in onStart, so the UI switches at once after start is called.
        recordStatus = 1
        recordingDisplayTime = "00:00"
    }

    fun pauseRecord() {
        RecordManager3.pause()
    }

    fun resumeRecord() {
        RecordManager3.resume()
    }

    fun stopRecord() {
        RecordManager3.stop()
    }

    /**
     * The finished recording joins the page's list under a local path. Its entry is kept in the
     * preferences under that path and the file is queued, so UploadDispatcher uploads it and adds
     * it to the page's recordings on the server.
     */
    private fun onRecordStopped(duration: Long) {
        // Resets the display before the null check, so even a stop with no file leaves the UI
        // idle.
        recordStatus = 0
        recordingDisplayTime = "00:00"
        val file = recordFile ?: return
        val audio = Audio(
            url = file.absolutePath,
            duration = duration.toString(),
            name = bookInfo.recordName(currentPage, audios.size + 1),
            length = file.length().toString(),
            stamp = System.currentTimeMillis().timeFormat()
        )
        audios.add(audio)
        // The preference key is the file path, the same key that goes to AudioQueue.
        SharedPreference.set(file.absolutePath, Gson().toJson(audio))
        AudioQueue.get().put(file.absolutePath)
    }

    fun playAudio(audio: Audio) {
        viewModelScope.launch {
            playAudioTask(audio)
        }
    }

    fun stopAudio(audio: Audio) {
        viewModelScope.launch {
            stopAudioTask(audio)
        }
    }

    /**
     * The entry is marked playing right after play is called; completion marks it stopped. Both
     * look the entry up by url.
     */
    private suspend fun playAudioTask(audio: Audio) {
        AudioPlayerManager.play(audio.url, object : OnAudioPlayerListener {
            override fun onCompletion() {
                // A copy is passed so the replaced entry is a new object.
                updateAudioStatus(audio.copy(status = 0))
            }

            override fun onProgress(currentProgress: Int, duration: Int) {
            }
        })
        updateAudioStatus(audio.copy(status = 1))
    }

    private suspend fun stopAudioTask(audio: Audio) {
        AudioPlayerManager.stop()
        updateAudioStatus(audio.copy(status = 0))
    }

    /**
     * Stops the player and marks every listed recording as stopped.
     */
    private fun stopAudioPlay() {
        viewModelScope.launch {
            AudioPlayerManager.stop()
            val copyList = arrayListOf<Audio>()
            audios.forEach {
                copyList.add(it.copy(status = 0))
            }
            audios.clear()
            audios.addAll(copyList)
        }
    }

    /**
     * Rebuilds the list and replaces each entry whose url matches; if none matches, the content
     * stays the same. With two entries sharing a url, both are replaced.
     */
    internal fun updateAudioStatus(audio: Audio) {
        val copyList = arrayListOf<Audio>()
        audios.forEach {
            if (it.url == audio.url) {
                copyList.add(audio)
            } else {
                copyList.add(it)
            }
        }
        audios.clear()
        audios.addAll(copyList)
    }

    // ==================== 播放逻辑 ====================
    fun updateStrokeWidth(width: Int) {
        drawController.setStrokeWidth(width)
        strokeWidth = width
    }

    fun updatePaintColor(color: Color) {
        drawController.setPaintColor(color)
        paintColor = color
    }

    /**
     * Exports the strokes for playback, then for non-write-pad books saves and fetches the page's
     * canvas, svg and picture; a failed fetch stops with a toast before PlayActivity opens.
     */
    fun play() {
        viewModelScope.launch {
            showLoading()
            val streamData = drawController.exportPath(widthPx, heightPx)
            savePlayPath(streamData)
            var pageInfo: Page? = null
            if (!bookInfo.isWritePad()) {
                save()
                val result = page(pid, bookPage.toString())
                if (!result.isSuccess) {
                    hideLoading()
                    showToast("保存失败")
                    return@launch
                }
                pageInfo = result.data
            }
            val bundle = Bundle()
            bookInfo(bundle)
            bundle.putBoolean("showGrid", !hideGrid)
            bundle.putString("pid", pid)
            bundle.putString("canvasUrl", pageInfo?.page?.canvasUrl ?: "")
            bundle.putString("svg", pageInfo?.page?.svg ?: "")
            bundle.putString("pic", pageInfo?.page?.pic ?: "")
            bundle.putBoolean("localBg", localBg)
            startActivity(PlayActivity::class.java, bundle)
            hideLoading()
        }
    }

    /**
     * Writes the grid in dots as JSON and the page size in dots. Example: a 297 mm page height
     * gives 7015.75, stored as 7016.
     */
    private fun bookInfo(bundle: Bundle) {
        val g = GridInfo(
            bookInfo.grid.x * 23.622047f,
            bookInfo.grid.y * 23.622047f,
            bookInfo.grid.rows,
            bookInfo.grid.rowSpace * 23.622047f,
            bookInfo.grid.rowWidth * 23.622047f
        )
        bundle.putString("gridInfo", Gson().toJson(g))
        bundle.putInt("bookWidth", (bookInfo.pageWidth * 23.622047f).roundToInt())
        bundle.putInt("bookHeight", (bookInfo.pageHeight * 23.622047f).roundToInt())
    }

    /**
     * Saves before finishing; ignorePause is set first.
     */
    fun exit() {
        ignorePause = true
        viewModelScope.launch {
            showLoading()
            save()
            finish()
            hideLoading()
        }
    }

    /**
     * Saves and finishes, then posts "TopicPenList" with the start route and pid.
     */
    fun enterList() {
        ignorePause = true
        viewModelScope.launch {
            showLoading()
            save()
            finish()
            hideLoading()
            val bundle = Bundle()
            bundle.putString("startRoute", "ben_list")
            bundle.putString("pid", pid)
            "TopicPenList".postEvent(bundle)
        }
    }

    private var saveJob: Job? = null
    /**
     * A write pad first asks the server for its note page, falling back to 1, and uploads the
     * recording list as JSON. Then every book exports its strokes, renders and uploads a
     * thumbnail, and saves the path with the grid flag and background. A failed thumbnail upload
     * still saves the path, with an empty thumbnail URL.
     */
    private suspend fun save() {
        saveJob?.cancel()
        if (bookInfo.isWritePad()) {
            // 获取笔记本的当前页码
            bookPage = getNotePage().data ?: 1
            val json = Gson().toJson(audios)
            saveAudioNetwork(pid, bookNum.toString(), bookPage.toString(), json)
        }
        val streamData = drawController.exportPath(widthPx, heightPx)
        // Read once so the grid flag and the grid object agree even if hideGrid changes during the
        // suspending calls.
        val hideGrid = hideGrid
        val showGridStr = if (!hideGrid) "1" else "0"
        var grid: AndroidGrid? = null
        if (!hideGrid) {
            drawGrid?.let {
                grid = it.toAndroidGrid()
            }
        }
        var bg = drawController.bgBitmap.value
        var showgrid = "0"
        // Write pads and calendars are rendered with no grid and no background, and their grid
        // flag is always "0".
        if (bookInfo.isWritePad() || (bookInfo.isRiLi())) {
            grid = null
            bg = BitmapAlpha(null)
            showgrid = "0"
        } else {
            showgrid = showGridStr
        }
        // The date cell goes into the thumbnail only for calendar pages.
        val riLi = if (bookInfo.isRiLi()) {
            riliOne
        } else {
            null
        }
        val thumbnail = streamData.toBitmap(
            grid,
            bg,
            riLi,
            bookInfo.startDate(),
            bookInfo.dateCount(),
            bookInfo.monthName()
        )
        val thumbnailUrl = saveThumbnail(thumbnail).data ?: ""
        savePath(
            pid,
            bookNum,
            bookPage,
            streamData,
            true,
            thumbnailUrl,
            showgrid,
            selectedBg.value
        )
    }

    /**
     * Starts as "00:00"; onProgress keeps it current.
     */
    private var lastPauseTime = recordingDisplayTime

    /**
     * In debug builds the position is also shown in millimetres to two decimals: x 2362.2047 dots
     * gives 2362.2047 × 100 / 23.622047 = 10000, shown as 100.0.
     */
    override fun onReceiveDot(dot: Dot) {
        if (App.debug) {
            debugX = (dot.x * 100 / 23.622047f).roundToInt() / 100f
            debugY = (dot.y * 100 / 23.622047f).roundToInt() / 100f
        }
        viewModelScope.launch {
            // Worked out before lastDot is updated: true for the first dot ever received and for
            // every up dot.
            val down = lastDot == null || dot.actionUP()
            if (changingPage) {
                L.i("onReceiveDot", "drop changingPage : ${dot.x}, ${dot.y}, ${dot.type}")
                return@launch
            }
            // A dot for another page is not drawn; it flags the change and reloads for that page.
            if (dot.currentPage == currentPage) {
                // A dot equal to the previous one is dropped as a repeat.
                if (lastDot == dot) {
                    L.i("onReceiveDot", "drop same : ${dot.x}, ${dot.y}, ${dot.type}")
                    return@launch
                } else lastDot = dot
                var recordCommand = dot.recordCommand()
                // A calendar record area acts once per stroke: handlering blocks repeats until the
                // up dot clears it, and that dot also starts a new path so the tap is kept apart
                // from the next stroke. A record-area dot that is not down is ignored.
                if (recordCommand != null && down) {
                    if (!handlering) {
                        handlering = true
                        handleRecordCommand(recordCommand)
                    }
                    if (dot.actionUP()) {
                        drawController.startNewPath()
                        handlering = false
                    }
                    return@launch
                } else if (recordCommand != null) {
                    L.i("onReceiveDot", "recordCmd != null && !down")
                    return@launch
                }
                // Command areas follow the same once-per-stroke rule as record areas.
                var cmd = dot.command()
                if (cmd != Command.None) {
                    L.i("onReceiveDot", "cmd != Command.None && cmd != Command.Write")
                    if (!handlering) {
                        handlering = true
                        handleCommand(cmd)
                    }
                    if (dot.actionUP()) {
                        drawController.startNewPath()
                        handlering = false
                    }
                    return@launch
                }
                // A normal stroke ending also clears handlering.
                if (dot.actionUP()) {
                    handlering = false
                }
                // Dots without page dimensions are dropped; other dots update benWidth and
                // benHeight, which the conversion to canvas pixels depends on.
                if (dot.bookHeight == 0 || dot.bookWidth == 0) {
                    return@launch
                }
                benHeight = dot.bookHeight
                benWidth = dot.bookWidth
                val op = OriginPoint(
                    ben2CanvasX(dot.x).roundToInt(),
                    ben2CanvasY(dot.y).roundToInt(),
                    dot.type,
                    dot.reserved1,
                    dot.offset
                )
                drawController.addPoint(op)
                // Refreshes the undo and redo state after each added point.
                updateUnDoReDo()
            } else {
                changingPage = true
                changePage(dot.currentPage)
            }
        }
    }

    /**
     * Asks for microphone permission, which opens the reminder record panel, and keeps the tapped
     * day for the crop.
     */
    private fun handleRecordCommand(recordCommand: RecordCommand) {
        startRiliRecord()
        day = recordCommand.day
    }

    /**
     * Maps each pen command to its action; AddPage and any unlisted command do nothing. The three
     * reminder commands all close every activity except the main one and post "TopicRiliList".
     */
    private fun handleCommand(cmd: Command) {
        when (cmd) {
            is Command.Next -> startOcrActivity()
            is Command.Clear -> drawClear()
            is Command.AddPage -> {}
            is Command.Save -> enterList()
            is Command.Record -> {
                showCenterToast(strResource(R.string.draw_toast_record))
                startRecord()
            }

            is Command.Pause -> {
                showCenterToast(strResource(R.string.draw_toast_pause))
                pauseRecord()
            }

            is Command.Stop -> {
                showCenterToast(strResource(R.string.draw_toast_stop))
                stopRecord()
            }

            is Command.Red -> {
                showCenterToast(strResource(R.string.draw_toast_red), color = Color(0xFFD32D26))
                updatePaintColor(Color(0xFFD32D26))
            }

            is Command.Green -> {
                showCenterToast("画笔切换为“绿色”", color = Color(0xFF47BA39))
                updatePaintColor(Color(0xFF47BA39))
            }

            is Command.Blue -> {
                showCenterToast("画笔切换为“蓝色”", color = Color(0xFF0066B1))
                updatePaintColor(Color(0xFF0066B1))
            }

            is Command.Black -> {
                showCenterToast("画笔切换为“黑色”")
                updatePaintColor(Color(0xFF000000))
            }

            is Command.Small -> {
                showCenterToast("画笔切换为“细”")
                updateStrokeWidth(0)
            }

            is Command.Medium -> {
                showCenterToast("画笔切换为“中”")
                updateStrokeWidth(1)
            }

            is Command.Large -> {
                showCenterToast("画笔切换为“粗”")
                updateStrokeWidth(2)
            }

            is Command.VoiceIncrease -> {
                showCenterToast("增加音量")
                VolumeManager.get().volumeIncrease()
            }

            is Command.VoiceDecrease -> {
                showCenterToast("减少音量")
                VolumeManager.get().volumeDecrease()
            }

            is Command.VoiceMute -> {
                showCenterToast("静音")
                VolumeManager.get().volumeMute()
            }

            is Command.PreReminder -> {
                showCenterToast("上一条提醒")
                AppLifecycle.finishAllWithoutMain()
                "TopicRiliList".postEvent()
            }

            is Command.ReminderList -> {
                showCenterToast("提醒列表")
                AppLifecycle.finishAllWithoutMain()
                "TopicRiliList".postEvent()
            }

            is Command.NextReminder -> {
                showCenterToast("下一条提醒")
                AppLifecycle.finishAllWithoutMain()
                "TopicRiliList".postEvent()
            }

            is Command.VideoPlay -> {
                // A missing video URL only shows a toast, and a second VideoPlay while playVideo
                // is true is ignored.
                if (bookInfo.videoURL.isNullOrEmpty()) {
                    showCenterToast("视频资源不存在")
                    return
                }
                if (playVideo) {
                    return
                }
                playVideo = true
            }

            is Command.AudioAi -> {
                AiAudioActivity.start(activity()!!)
            }

            else -> {}
        }
    }


    /**
     * Exports and stores the play path, saves the page, then opens OrcActivity with the page size
     * in dots, the recordings as JSON, the serialized book info, grid data and background. Write
     * pads title the page by bookPage, other books by displayPage.
     */
    fun startOcrActivity() {
        viewModelScope.launch {
            showLoading()
            val streamData = drawController.exportPath(widthPx, heightPx)
            savePlayPath(streamData)//保存
            hideLoading()
            // This local JSON string hides the audios list from here on.
            val audios = Gson().toJson(audios)
            val bundle = Bundle()
            bundle.putInt("width", benWidth)
            bundle.putInt("height", benHeight)
            var title = "记事本-第${displayPage}页"
            if (bookInfo.isWritePad()) {
                title = "手绘板-第${bookPage}页"
            }
            save()//保存
            bundle.putString("title", title)
            bundle.putString("url", audios)
            bundle.putString("bookInfo", Gson().toJson(bookInfo))
            bundle.putBoolean("rili", rili.value)
            bundle.putString("pid", pid)
            bundle.putString("page", "$currentPage")
            bookInfo(bundle)
            bundle.putBoolean("showGrid", !hideGrid)
            bundle.putBoolean("localBg", localBg)
            bundle.putString("canvasUrl", selectedBg.value)
            startActivity(OrcActivity::class.java, bundle)
        }
    }

    /**
     * Set by the UI; resetUI and onTouch use them to collapse the sheet and skip that when they
     * are null.
     */
    var bottomSheetScaffoldState: BottomSheetScaffoldState? = null
    var scope: CoroutineScope? = null

    fun onPause() {
        onPause = true
    }

    fun onResume() {
        onPause = false
    }

    /**
     * Adds "TopicReloadAudio", and that event refetches the recording list for bookPage.
     */
    override fun topics(): Array<String> {
        return super.topics().plus("TopicReloadAudio")
    }

    override fun onEvent(event: EventObtain) {
        when (event.name) {
            "TopicReloadAudio" -> reloadAudio()
        }
    }

    /**
     * Opens the image gallery for one picture and crops it through UCrop with Glide loading the
     * images; the result becomes the note background. Without a current activity nothing happens.
     */
    fun selectFormCamera() {
        val activity = activity() ?: return
        PictureSelector.create(activity as AppCompatActivity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)             // 最多选择 1 张
            .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                val uCrop = UCrop.of(srcUri, destinationUri, dataSource)
                uCrop.setImageEngine(object : UCropImageEngine {
                    override fun loadImage(context: Context, url: String, imageView: ImageView) {
                        Glide.with(context).load(url).into(imageView)
                    }

                    override fun loadImage(
                        context: Context,
                        url: Uri,
                        maxWidth: Int,
                        maxHeight: Int,
                        call: UCropImageEngine.OnCallbackListener<Bitmap>
                    ) {
                        Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    call.onCall(resource)
                                }

                                // Glide clearing the target passes null to the crop callback.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                    call.onCall(null)
                                }
                            })
                    }
                })
                val options = UCrop.Options()
                // The crop uses the canvas aspect ratio, so the result fills the background
                // without distortion.
                options.withAspectRatio(widthPx, heightPx)
                options.setHideBottomControls(true)
                options.setShowCropGrid(false)
                uCrop.withOptions(options)
                uCrop.start(fragment.requireActivity(), fragment, requestCode)

            }).forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    viewModelScope.launch {
                        handleSelectedMedia(result)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * The picked picture (the cropped file when the crop ran) becomes the page background.
     */
    private suspend fun handleSelectedMedia(result: ArrayList<LocalMedia>) {
        // An empty result is ignored. The chosen path is not in the canvas list, so it is drawn at
        // 0.3 alpha as a local background.
        val media = result.firstOrNull() ?: return
        drawNoteBackground(media.availablePath)
    }

    /**
     * A toast shows only when zoomed in and the scale has changed: 1.5 then 1.5 shows it once, and
     * 0.8 never shows it.
     */
    fun scaleToast(scale: Float) {
        if (scale > 1 && lastScale != scale) {
            showCenterToast("双击画布快速回到正常尺寸")
        }
        lastScale = scale
    }

    /**
     * Crops the tapped date cell from the drawing and OCRs it, then joins the recognised lines
     * into the content. The date is built from the book's year and month and the cell's day, and
     * RiliActivity opens in "rili_add" with the recording URL and duration. The temporary crop is
     * deleted on both outcomes.
     */
    internal suspend fun saveReminderByRecord() {
        val result = cropRiliFile()
        val ocrResult = ocrText(imagePath = result.filePath)
        if (ocrResult.isSuccess) {
            val sb = StringBuilder()
            ocrResult.data?.forEach {
                sb.append(it)
            }
            L.i("recSaveRiLi", "sb: $sb")
            val calendar = Calendar.getInstance()
            calendar.set(bookInfo.yearInt(), bookInfo.monthInt() - 1, result.day)
            //识别日历内容
            val result1 = OcrCalendarResult(
                day = result.day,
                month = bookInfo.monthInt(),
                year = bookInfo.yearInt(),
                date = calendar.time.time.timeFormat("yyyy-MM-dd"),
                title = "${calendar.time.time.timeFormat("MM月dd日")} 提醒",
                content = sb.toString(),
                duration = duration.timeFormat("mm:ss"),
                url = riliUrl
            )
            //进入日历编辑
            val bundle = Bundle()
            bundle.putString("data", Gson().toJson(result1))
            bundle.putString("route", "rili_add")
            startActivity(RiliActivity::class.java, bundle)
        } else {
            showToast(ocrResult.resultMessage)
        }
        // 删除临时文件
        File(result.filePath).delete()
    }

    /**
     * Renders the current strokes and cuts out the tapped day's cell, with roundOut widening
     * fractional edges to whole pixels. When the day has no cell, it returns an empty path without
     * writing a file.
     */
    private suspend fun cropRiliFile(): OcrCalendar {
        val bitmap1 = drawController.exportPath(widthPx, heightPx).toBitmap()//获取当前绘图图片
        val rect = findDate(day) ?: return OcrCalendar(day, "")//找出点击的日期
        val file = cacheFile("${UUID.randomUUID()}.png")
        // 将RectF转换为Rect（向外取整）
        val rect1 = Rect()
        rect.roundOut(rect1)
        // 裁剪图片
        val bitmap = bitmap1.cropBitmap(rect1)
        saveOnDisk(bitmap, file.absolutePath)//保存裁剪结果
        bitmap.recycle()//回收资源
        bitmap1.recycle()//回收资源
        return OcrCalendar(day, file.absolutePath)
    }

    /**
     * Records to a random path for the reminder flow; the stop callback hides the panel and
     * uploads the file.
     */
    fun record() {
        val audioFile = File(getRandomAudioPath())
        RecordManager3.start(audioFile.absolutePath, object : RecordListener {
            override fun onStart() {
                startRec = true
            }

            override fun onProgress(duration: Long) {
            }

            override fun onPause() {

            }

            override fun onResume() {

            }

            override fun onStop(duration: Long) {
                showRec = false
                startRec = false
                viewModelScope.launch {
                    saveRecordedAudio(audioFile, duration)
                }
            }

            override fun onError() {
                showRec = false
            }
        })
    }

    /**
     * Uploads the reminder's recording; its URL and duration go with the tapped date cell into the
     * reminder flow.
     */
    private suspend fun saveRecordedAudio(file: File, duration: Long) {
        // On a successful upload it stores the URL and duration and then runs the OCR flow; a
        // failure shows the server message.
        showLoading()
        val result = Uploader.upload(file.absolutePath).execute().bodyToCommonResult()
        if (result.isSuccess) {
            riliUrl = result.mustData().uploadPic
            this.duration = duration
            saveReminderByRecord()
        } else {
            showToast(result.resultMessage)
        }
        hideLoading()
    }

    /**
     * Unlike startRecord, a grant only shows the reminder panel; record() starts the actual
     * recording.
     */
    fun startRiliRecord() {
        // 如果正在录音，忽略后续开始录音请求
        if (RecordManager3.isRecording) return
        // 请求录音权限
        cancelRequest = PermissionRequester.requestPermissions(
            App.content,
            arrayOf(Manifest.permission.RECORD_AUDIO)
        ) { results ->
            val result = results.firstOrNull()
            if (result?.state == com.smart.base.permission.State.GRANTED) {
                showRec = true
            } else {
                showToast("请开启录音权限")
            }
        }
    }

    /**
     * After 100 ms it hides the panel and stops recording, which fires onStop in record() and so
     * the upload.
     */
    fun stopRiliRecord() {
        viewModelScope.launch {
            delay(100)
            showRec = false
            startRec = false
            RecordManager3.stop()
        }
    }

    /**
     * Converts the first date cell from millimetres to dots to canvas pixels; right and bottom add
     * the converted width and height to the converted origin.
     */
    private fun firstDate(): RectF {
        val area = bookInfo.dateOne
        val x = area.x * 23.622047f
        val y = area.y * 23.622047f
        val width = area.width * 23.622047f
        val height = area.height * 23.622047f
        return RectF(
            ben2CanvasX(x),
            ben2CanvasY(y),
            ben2CanvasX(x) + ben2CanvasX(width),
            ben2CanvasY(y) + ben2CanvasY(height)
        )
    }

    /**
     * Steps through a 4 × 4 block of cells the size of the first one, numbered 1 to 16. Example:
     * day 3 on a left page is index 3, at row 0 and column 2; day 20 on a right page becomes 5, at
     * row 1 and column 0. A day outside the block returns null.
     */
    private fun findDate(day: Int): RectF? {
        val firstDate = firstDate()
        // 右页的日期从第 16 天开始
        val realDay = if (bookInfo.leftPage()) day else day - 15
        for (row in 0 until 4) {
            for (col in 0 until 4) {
                val rect = RectF(
                    firstDate.left + col * firstDate.width(),
                    firstDate.top + row * firstDate.height(),
                    firstDate.left + (col + 1) * firstDate.width(),
                    firstDate.top + (row + 1) * firstDate.height()
                )
                val index = row * 4 + col + 1
                if (realDay == index) {
                    return rect
                }
            }
        }
        return null
    }

    /**
     * Debug readouts: page size in millimetres and the page number from loadProductInfoByPage, and
     * the pen position in millimetres from onReceiveDot.
     */
    var debugW by mutableFloatStateOf(0f)
    var debugH by mutableFloatStateOf(0f)
    var debugX by mutableFloatStateOf(0F)
    var debugY by mutableFloatStateOf(0F)
    var debugPage by mutableIntStateOf(0)

    /**
     * Any canvas touch collapses the bottom sheet through the UI scope when one is set.
     */
    override fun onTouch() {
        scope?.launch {
            bottomSheetScaffoldState?.bottomSheetState?.collapse()
        }
    }

    private fun drawRiLiBackground() {
    }

    fun activityBack() {
    }
}
