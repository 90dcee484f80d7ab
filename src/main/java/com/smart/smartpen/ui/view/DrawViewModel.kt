/*
 * Runs the drawing screen for one page of a pen-linked book, calendar or writing pad. The first
 * call to updateCanvasSize starts initDrawData, which loads the product info for currentPage, then
 * the saved strokes, the audio list, the title and the draw-controller settings, in that order.
 * That order matters because the later steps read pid, bookPage, grid and the flags that the
 * product load sets. The screen finishes when the page cannot be resolved or loaded. Actions on
 * the screen export the controller's strokes for playback, recognition and PNG sharing, or fetch
 * server-side SVG and DWF files to share.
 */
package com.smart.smartpen.ui.view

import android.os.Bundle
import android.widget.Toast

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.weldavex.lib_pen.PenControlFactory
import com.weldavex.lib_pen.bean.BookInfo
import com.weldavex.lib_pen.bean.Canvas
import com.weldavex.lib_pen.bean.Dot
import com.weldavex.lib_pen.bean.DotCommand
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.clear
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
import com.weldavex.lib_pen.bean.startDate
import com.weldavex.lib_pen.bean.year
import com.weldavex.lib_pen.bean.yearInt
import com.smart.base.App
import com.smart.base.log.L
import com.smart.base.media.AudioPlayerManager
import com.smart.base.media.OnAudioPlayerListener
import com.smart.base.storage.SharedPreference
import com.smart.base.utils.AppScope
import com.smart.base.utils.BitmapUtil
import com.smart.base.utils.glideWithBitmap
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.sendImageFile
import com.smart.base.utils.sendURL
import com.smart.ben.draw.AndroidGrid
import com.smart.ben.draw.BitmapAlpha
import com.smart.ben.draw.Grid
import com.smart.ben.draw.Offset
import com.smart.ben.draw.RiLiDateOne
import com.smart.ben.draw.toAndroidGrid
import com.smart.ben.draw.toBitmap
import com.smart.smartpen.api.ben.getProductByPage
import com.smart.smartpen.api.ben.page
import com.smart.smartpen.api.ben.pageUrl
import com.smart.smartpen.api.draw.cachedPath
import com.smart.smartpen.api.draw.getNotePage
import com.smart.smartpen.api.draw.pagePath
import com.smart.smartpen.api.draw.savePath
import com.smart.smartpen.api.draw.savePlayPath
import com.smart.smartpen.api.file.svgToFile
import com.smart.smartpen.bean.ben.Audio
import com.smart.smartpen.bean.ben.Audios
import com.smart.smartpen.ui.orc.OrcActivity

import java.io.File
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

class DrawViewModel(savedStateHandle: SavedStateHandle) : DrawBaseViewModel() {

    /**
     * Stays null when the product lookup fails; the bookInfo getter uses !!, so it may only be
     * read after initDrawData has checked this field.
     */
    private var bookInfo_: BookInfo? = null
    private val bookInfo: BookInfo get() = bookInfo_!!

    private fun initDrawData() {
        // Every later step relies on loadProductInfoByPage having set pid, bookPage, grid and the
        // rili and write-pad flags, so it must run first.
        viewModelScope.launch {
            showLoading()
            audios.clear()
            loadProductInfoByPage(currentPage)
            val bookInfo = bookInfo_
            // A null result means the page belongs to no known product, and the screen closes
            // without drawing anything.
            if (bookInfo == null) {
                activity()?.finish()
                return@launch
            }
            loadPath(bookPage)
            loadAudio(bookPage)
            showTitle()
            setDrawController()
            hideLoading()
        }
    }

    private fun showTitle() {
        // Calendar pages show only the year; write pads show only the book name; other books also
        // show the page, so name "A" with displayPage 3 gives "A:第3页".
        if (rili.value) {
            _showTitle.value = "日历：" + year(bookInfo) + "年"
            val calendar = Calendar.getInstance()
            calendar.set(yearInt(bookInfo), monthInt(bookInfo) - 1, dayInt(bookInfo))
            return
        }

        if (bookInfo.isWritePad()) {
            _showTitle.value = bookName
            return
        }

        _showTitle.value = bookName + ":第$displayPage" + "页"
    }

    private fun setDrawController() {
        if (bookInfo == null) return
        if (rili.value) {
            //日历背景不需要展示网格
            getDrawController().setShowInfo(false)
            getDrawController().updateShowGrid(false)
            getDrawController().updateBgBitmap(BitmapAlpha())
            getDrawController().updateTitle(bookInfo.monthName())
            getDrawController().updateShowTop(true)
            // A left calendar page starts its dates at 1 and a right page at 16; dateCount gives
            // how many dates follow.
            val firstDate = if (bookInfo.leftPage()) 1 else 16
            getDrawController().setRiLiDateCount(firstDate, bookInfo.dateCount())
            // dateOne is scaled into the same units as the page size, then mapped into canvas
            // coordinates together with widthPx.
            bookInfo?.dateOne?.let {
                val x = it.x * 23.622047f
                val y = it.y * 23.622047f
                val w = it.width * 23.622047f
                val h = it.height * 23.622047f
                getDrawController().setRiLiDateOne(
                    RiLiDateOne(
                        ben2CanvasX(x),
                        ben2CanvasY(y),
                        ben2CanvasX(w),
                        ben2CanvasY(h)
                    ),
                    widthPx
                )
            }
        } else {
            // grid was already scaled in loadProductInfoByPage, so only the mapping to canvas
            // coordinates happens here; missing values become 0. When grid is null, the previous
            // drawGrid is passed on unchanged.
            if (grid != null) {
                drawGrid = Grid(
                    Offset(
                        ben2CanvasX(grid?.x ?: 0f),
                        ben2CanvasY(grid?.y ?: 0f)
                    ), grid?.rows ?: 0, ben2CanvasY(grid?.rowSpace ?: 0f), ben2CanvasX(
                        grid?.rowWidth ?: 0f
                    )
                )
            }
            getDrawController().setGridInfo(drawGrid)
            getDrawController().updateShowGrid(!hideGrid)
            getDrawController().setShowInfo(true)
            getDrawController().updateShowTop(false)
            getDrawController().setRiLiDateOne(null, widthPx)
        }
        // Write pads use stroke width 2, page number 0 and a purple background, while other books
        // show displayPage.
        if (bookInfo.isWritePad()) {
            setStrokeWidth(2)
            getDrawController().setCurrentPage(0)
            getDrawController().setBgColor(Color(0xFF603597))
            getDrawController().setPaintColor(Color.White)
        } else {
            setStrokeWidth(0)
            getDrawController().setCurrentPage(displayPage)
        }
        // These calls run for every page type, after the branch-specific settings.
        getDrawController().setShowInfo(!rili.value)
        getDrawController().setStrokeWidth(strokeWidth)
        getDrawController().setPaintColor(paintColor)
    }

    /**
     * 当前page中去获取path绘制
     */
    private suspend fun loadPath(nextPage: Int) {
        // An empty pid means the product load did not complete, so no request is made.
        if (pid.isEmpty()) {
            failure = true
            return
        }
        // The local cache is tried first; a hit supplies both strokes and the background URL
        // without a network request.
        val cached = cachedPath(pid, bookNum, nextPage)
        if (cached.isSuccess()) {
            val payload = cached.data!!
            loadPath(payload)
            drawBackground(payload.bgURL)
            return
        }
        // On a network hit a missing canvasUrl becomes an empty string, which drawBackground turns
        // into a cleared background.
        val result = pagePath(pid, nextPage)
        if (result.isSuccess()) {
            result.data?.path?.let { loadPath(it) }
            drawBackground(result.data?.page?.page?.canvasUrl ?: "")
            return
        }
        // A failed fetch closes the screen. The one-second delay leaves the toast visible
        // before the screen closes.
        if (!result.isSuccess()) {
            failure = true
            // Set so that the pause handling skips this screen while it is closing.
            ignorePause = true
            showToast("加载失败")
            delay(1000)
            finish()
        }
    }

    /**
     * The list is replaced only when the request succeeds and returns an Audios object with a
     * list; otherwise the list stays empty, because initDrawData cleared it.
     */
    private suspend fun loadAudio(nextPage: Int) {
        if (pid.isEmpty()) return
        val result = pageUrl(pid, nextPage.toString())
        if (result.isSuccess()) {
            val audios = result.data as? Audios
            audios?.list?.let {
                this.audios.clear()
                this.audios.addAll(it)
            }
        }
    }

    /**
     * Both page numbers come from the navigation arguments and default to 1.
     */
    var currentPage: Int = savedStateHandle.get<Int>("currentPage") ?: 1
    private var bookNum = 1
    private var bookName = ""
    private var bookPage: Int = savedStateHandle.get<Int>("bookPage") ?: 1
    var pid = ""
    var failure = false
    /**
     * Fills in every page-dependent field from the product that owns nextPage. A null product
     * changes nothing here except bookInfo_, and an exception shows a toast and closes the screen.
     */
    private suspend fun loadProductInfoByPage(nextPage: Int = currentPage) {
        val bookInfo = getProductByPage(nextPage.toString())
        bookInfo_ = bookInfo
        if (bookInfo != null) {
            try {
                // A write pad keeps the bookPage passed in; other books map the physical page to
                // the book's own page number.
                if (!bookInfo.isWritePad()) {
                    //转化成笔记本的归档page
                    bookPage = bookInfo.realPage(nextPage)
                }
                bookName = bookInfo.name
                // Page sizes are scaled by 23.622047 and rounded; for example a width of 10
                // becomes 236.22, stored as 236.
                benWidth = (bookInfo.pageWidth * 23.622047f).roundToInt()
                benHeight = (bookInfo.pageHeight * 23.622047f).roundToInt()
                this.bookNum = bookInfo.bookNo
                displayPage = bookInfo.realPage(nextPage)
                pid = bookInfo.pid
                _rili.value = bookInfo.isRiLi()
                _writePad.value = bookInfo.isWritePad()
                grid = bookInfo.grid.let {
                    it.copy(
                        x = it.x * 23.622047f,
                        y = it.y * 23.622047f,
                        rows = it.rows,
                        rowSpace = it.rowSpace * 23.622047f,
                        rowWidth = it.rowWidth * 23.622047f,
                    )
                }
                // Replaces the background choices with this book's canvases, which
                // drawNoteBackground uses to pick the opacity.
                canvas.clear()
                bookInfo.canvas.forEach {
                    canvas.add(Canvas(it.id, it.pic, it.thumbnail))
                }
                // Tells the pen library the book number and scaled page size before any dots for
                // this page arrive.
                PenControlFactory.get()
                    .setPageInfo(
                        bookNum,
                        benWidth,
                        benHeight,
                        Int.MAX_VALUE
                    )
                // Command areas from an earlier page are removed before this book's areas are
                // registered in scaled units.
                DotCommand.get().clear()
                bookInfo.cmds.forEach {
                    val x = it.x * 23.622047f
                    val y = it.y * 23.622047f
                    val width = it.width * 23.622047f
                    val height = it.height * 23.622047f
                    DotCommand.get().fullArea(it.id, x, y, width, height)
                }
                // Registers up to 16 date-record cells in a 4x4 layout. For example, start 1 with
                // 15 days gives end 15, so the cell with index 16 is skipped and 15 areas are
                // registered.
                if (bookInfo_?.dateOne != null && bookInfo.isRiLi()) {
                    val w = bookInfo.dateOne.width * 23.622047f
                    val h = bookInfo.dateOne.height * 23.622047f
                    val maxDays = bookInfo.dateCount()
                    val start = bookInfo.startDate()
                    val end = maxDays + start - 1
                    for (row in 0 until 4) {
                        for (col in 0 until 4) {
                            val x = bookInfo.dateRecord.x * 23.622047f + col * w
                            val y = bookInfo.dateRecord.y * 23.622047f + row * h
                            val width = bookInfo.dateRecord.width * 23.622047f
                            val height = bookInfo.dateRecord.height * 23.622047f
                            val index = start + (row * 4 + col)
                            // break leaves only the column loop; later rows start at even higher
                            // indexes, so they register nothing.
                            if (index > end) {
                                break
                            }
                            DotCommand.get().fullRecordArea(x, y, width, height, index)
                        }
                    }
                }
                //重新计算canvasBoxSize
                updateCanvasSize(widthDp)
            } catch (e: Exception) {
                e.printStackTrace()
                L.i("devuser", "loadProductInfoByPage:$e")
                Toast.makeText(App.content, "加载失败", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Only the first call starts loading. Later calls, including the one from
     * loadProductInfoByPage, run just the base sizing, so page data is never loaded twice.
     */
    override fun updateCanvasSize(width: Dp) {
        super.updateCanvasSize(width)
        if (inited) return
        inited = true
        initDrawData()
    }

    var scope: CoroutineScope? = null
    val canvas = mutableStateListOf<Canvas>()
    val audios = mutableStateListOf<Audio>()
    /**
     * The record and grid visibility choices are kept in SharedPreference, so they carry over
     * between screens.
     */
    var hideRecord by mutableStateOf(SharedPreference.getHideRecord())
    fun updateHideRecord(hide: Boolean) {
        hideRecord = hide
        SharedPreference.setHideRecord(hideRecord)
    }

    var day = 0
    var hideGrid by mutableStateOf(SharedPreference.getHideGrid())
    fun updateHideGrid(hide: Boolean) {
        hideGrid = hide
        SharedPreference.setHideGrid(hideGrid)
        // The controller is updated at once so that the grid appears or disappears without
        // reloading the page.
        getDrawController().updateShowGrid(!hideGrid)
    }

    var grid: GridInfo? = null
    var drawGrid: Grid? = null
    /**
     * On calendar pages the picture argument is ignored; otherwise an empty URL clears the
     * background instead of loading it.
     */
    private fun drawBackground(pic: String = "") {
        if (rili.value) {
            drawRiLiBackground()
            return
        }
        if (pic.isEmpty()) {
            clearNoteBackground()
            return
        }
        L.i("devuser", "drawBackground:$pic")
        drawNoteBackground(pic)
    }

    var recordingDisplayTime by mutableStateOf("00:00")

    var recordStatus by mutableIntStateOf(0)

    private var lastPauseTime: String = recordingDisplayTime

    private var handlering = false

    private var saveJob: Job? = null

    private var recordFile: File? = null
    private var changingPage = false
    private var onPause = false
    private var ignorePause = false
    private var lastDot: Dot? = null
    private val _showTitle = MutableStateFlow("")
    val showTitle: StateFlow<String> = _showTitle

    private val _selectedBg = MutableStateFlow("")
    val selectedBg: StateFlow<String> = _selectedBg

    private val _rili = MutableStateFlow(false)
    val rili: StateFlow<Boolean> = _rili

    private val _writePad = MutableStateFlow(false)
    val writePad: StateFlow<Boolean> = _writePad

    @OptIn(ExperimentalMaterialApi::class)
    var bottomSheetScaffoldState: BottomSheetScaffoldState? = null

    /**
     * 选底图的绘制
     */
    fun drawNoteBackground(pic: String) {
        // The selection is published before the bitmap loads, so the UI marks the choice at once.
        _selectedBg.value = pic
        viewModelScope.launch {
            val bitmap = glideWithBitmap(pic)
            // Backgrounds that belong to the book are drawn fully opaque, and any other picture at
            // 0.3 alpha.
            val exist = canvas.find { it.pic == pic } != null
            getDrawController().updateBgBitmap(
                BitmapAlpha(
                    BitmapUtil.scaleBitmap(
                        bitmap,
                        widthPx.roundToInt(),
                        heightPx.roundToInt()
                    ), if (exist) 1f else 0.3f
                )
            )
        }
    }

    fun clearNoteBackground() {
        _selectedBg.value = ""
        getDrawController().updateBgBitmap(BitmapAlpha())
    }

    private var inited = false

    var duration by mutableLongStateOf(0)

    var startRec by mutableStateOf(false)
    var showRec by mutableStateOf(false)

    /**
     * Status 1 marks an entry as playing and 0 as stopped. updateAudioStatus rewrites the state
     * list so that observers see the change.
     */
    fun playAudio(audio: Audio) {
        viewModelScope.launch {
            AudioPlayerManager.play(audio.url, object : OnAudioPlayerListener {
                override fun onCompletion() {
                    // A copy is passed so the list receives a new object for the finished entry.
                    audio.status = 0
                    updateAudioStatus(audio.copy())
                }

                override fun onProgress(currentProgress: Int, duration: Int) {
                }
            })
            audio.status = 1
            updateAudioStatus(audio)
        }
    }

    fun stopAudio(audio: Audio) {
        viewModelScope.launch {
            AudioPlayerManager.stop()
            audio.status = 0
            updateAudioStatus(audio)
        }
    }

    /**
     * Matches entries by URL, so every entry with the same URL is replaced by a. Clearing and
     * refilling the snapshot list makes Compose observe the change even when only a field of an
     * Audio was mutated.
     */
    private fun updateAudioStatus(a: Audio) {
        val newAudios = mutableListOf<Audio>()
        audios.forEachIndexed { index, audio ->
            if (audio.url == a.url) {
                newAudios.add(a)
            } else {
                newAudios.add(audio)
            }
        }
        audios.clear()
        audios.addAll(newAudios)
    }

    var riliUrl by mutableStateOf("")
    var displayPage by mutableIntStateOf(1)
    /**
     * The loading indicator is left on here; the playback route receives the exported strokes
     * through savePlayPath.
     */
    fun play() {
        viewModelScope.launch {
            showLoading()
            val path = getDrawController().exportPath(widthPx, heightPx)
            savePlayPath(path)
            navigateTo("play")
        }
    }

    /**
     * Needs a loaded product, because the bundle includes the serialized bookInfo.
     */
    fun startOcrActivity() {
        if (bookInfo_ == null) return
        viewModelScope.launch {
            showLoading()
            val path = getDrawController().exportPath(widthPx, heightPx)
            // The path is saved under bookPage before the activity starts, so the exported
            // strokes are stored first.
            savePath(pid, bookNum, bookPage, path, true)
            savePlayPath(path)
            hideLoading()
            // The audio list travels to the activity as JSON under "url".
            val url = Gson().toJson(audios)
            val b = Bundle()
            b.putInt("width", benWidth)
            b.putInt("height", benHeight)
            var title = "记事本-第$bookPage" + "页"
            if (bookInfo.isWritePad()) {
                // Only page 1 of a write pad asks the server for the real note page, falling back
                // to 1. The result also replaces the bookPage field.
                if (bookPage == 1) {
                    //手绘板第1页从服务端获取实际页码
                    bookPage = getNotePage().data as? Int ?: 1
                }
                title = "手绘板-第" + "$bookPage" + "页"
            }
            b.putString("title", title)
            b.putString("url", url)
            b.putString("bookInfo", Gson().toJson(bookInfo))
            b.putBoolean("rili", rili.value)
            b.putString("pid", pid)
            b.putString("page", currentPage.toString())
            startActivity(OrcActivity::class.java, b)
        }
    }

    /**
     * Looks up the server page for pid and bookPage, converts it to a "dwf" file and shares its
     * URL. Any failed step ends the action with no message.
     */
    fun shareDWG() {
        viewModelScope.launch {
            val pageResult = page(pid, bookPage.toString())
            if (!pageResult.isSuccess()) return@launch
            val fileResult = svgToFile(pageResult.mustData().page.id, "dwf")
            if (fileResult.isSuccess()) {
                sendURL(fileResult.mustData().url)
            }
        }
    }

    /**
     * Shares the page's SVG URL directly, without converting it first.
     */
    fun shareSVG() {
        viewModelScope.launch {
            val pageResult = page(pid, bookPage.toString())
            if (pageResult.isSuccess()) {
                sendURL(pageResult.mustData().page.svg)
            }
        }
    }

    fun rec() {
        startOcrActivity()
    }

    private fun drawRiLiBackground() {

    }

    /**
     * The grid is drawn into the PNG only while it is shown, and the current background bitmap is
     * composited under the strokes.
     */
    fun sharePng() {
        viewModelScope.launch {
            val newGrid: AndroidGrid? = drawGrid?.toAndroidGrid()
            val path = if (hideGrid) null else newGrid
            val imgBitmap = getDrawController().exportPath(widthPx, heightPx).toBitmap(
                path,
                getDrawController().bgBitmap.value as BitmapAlpha
            )
            // The image always goes to the same cache file, so each share overwrites the previous
            // image.
            val imgPath = "${App.cacheDir}/path.png"
            imgBitmap.saveOnDisk(imgPath)
            sendImageFile(imgPath)
        }
    }

    /**
     * viewModelScope is already cancelled when onCleared runs, so stopping playback is launched on
     * AppScope.
     */
    override fun onCleared() {
        super.onCleared()
        saveJob?.cancel()
        AppScope.launch {
            AudioPlayerManager.stop()
        }
        // Cancels whatever request the base class is still tracking, if there is one.
        getCancelRequest()?.invoke()
    }
}
