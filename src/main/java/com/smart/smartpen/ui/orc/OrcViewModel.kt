/*
 * Runs a pen-writing canvas screen and turns what was written into notes, calendar reminders or an
 * AI drawing request. Navigation arguments come from the SavedStateHandle. Once the canvas size is
 * known, updateCanvasSize parses the BookInfo, sets the page size, loads the stroke path and
 * configures the DrawController. Each user action then exports the drawing to a bitmap, crops
 * areas chosen through the overlay controls or taken from BookInfo, and runs OCR on the crops. The
 * results are uploaded and saved with addSave, or handed to the calendar or AI screen. Every
 * action that reads bookInfo relies on updateCanvasSize having run first.
 */
package com.smart.smartpen.ui.orc

import android.graphics.Rect
import android.os.Bundle

import androidx.compose.ui.unit.Dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.weldavex.lib_pen.bean.BookInfo
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.dateCount
import com.weldavex.lib_pen.bean.leftPage
import com.weldavex.lib_pen.bean.monthInt
import com.weldavex.lib_pen.bean.monthName
import com.weldavex.lib_pen.bean.yearInt
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.components.cropoverlay.CorpOverlayControl
import com.smart.base.event.postEvent
import com.smart.base.lifecycle.AppLifecycle
import com.smart.base.log.L
import com.smart.base.utils.BitmapUtil
import com.smart.base.utils.cacheFile
import com.smart.base.utils.cropBitmap
import com.smart.base.utils.glideWithBitmap
import com.smart.base.utils.saveFile
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.timeFormat
import com.smart.base.utils.toHtml
import com.smart.base.utils.toSummary
import com.smart.ben.draw.Area
import com.smart.ben.draw.BitmapAlpha
import com.smart.ben.draw.DrawController
import com.smart.ben.draw.Grid
import com.smart.ben.draw.Offset
import com.smart.ben.draw.RiLiDateOne
import com.smart.ben.draw.toBitmap
import com.smart.smartpen.api.draw.getPlayPath
import com.smart.smartpen.api.note.addSave
import com.smart.smartpen.api.ocr.ocrText
import com.smart.smartpen.ui.ai.AiActivity
import com.smart.smartpen.ui.draw.DrawBaseViewModel
import com.smart.smartpen.ui.rili.RiliActivity

import java.io.File
import java.util.Calendar
import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

/**
 * The base DrawBaseViewModel supplies the canvas size (widthPx, heightPx, benWidth, benHeight),
 * the ben2CanvasX/Y mapping, and the loading, toast and activity helpers used below.
 */
class OrcViewModel(
    private val savedStateHandle: SavedStateHandle
) : DrawBaseViewModel() {

    /**
     * The free-form crop rectangles in this overlay feed recSaveNote through cropFiles.
     */
    val cropControl = CorpOverlayControl()
    /**
     * The calendar crop rectangles in this overlay feed recSaveRiLi through cropRiliFiles.
     */
    val riliCorpOverlayControl = RiliCorpOverlayControl()

    val drawControl = DrawController()

    /**
     * The arguments are read once: a missing string becomes empty, a missing flag becomes false,
     * and a missing book size becomes 1.
     */
    private val title = savedStateHandle.get<String>("title").orEmpty()
    private val url = savedStateHandle.get<String>("url").orEmpty()
    /**
     * This flag is kept in a StateFlow so the UI can observe it, but this class only reads it and
     * never changes it.
     */
    private val _rili = MutableStateFlow(savedStateHandle.get<Boolean>("rili") ?: false)
    val rili: StateFlow<Boolean> = _rili
    private val showGrid = savedStateHandle.get<Boolean>("showGrid") ?: false

    private val bookInfoJson = savedStateHandle.get<String>("bookInfo").orEmpty()
    private val canvasUrl = savedStateHandle.get<String>("canvasUrl").orEmpty()
    private val bookWidth = savedStateHandle.get<Int>("bookWidth") ?: 1
    private val bookHeight = savedStateHandle.get<Int>("bookHeight") ?: 1
    private val gridInfoJson = savedStateHandle.get<String>("gridInfo").orEmpty()
    private val localBg = savedStateHandle.get<Boolean>("localBg") ?: false
    /**
     * This stays null until updateCanvasSize parses bookInfoJson, so reading bookInfo any earlier
     * throws.
     */
    private var _bookInfo: BookInfo? = null
    /**
     * This is assigned only when the Gson parse in init succeeds, and it is read only when
     * showGrid is true.
     */
    lateinit var grid: GridInfo
    val bookInfo get() = _bookInfo!!

    /**
     * Holds the image path handed to AiActivity, kept so onCleared can delete it. Each aiDraw call
     * replaces it.
     */
    private var filePath = ""

    init {
        // Gives the calendar overlay a reference to this view model before anything else runs.
        riliCorpOverlayControl.attachViewModel(this)
        try {
            // If the JSON is malformed, the exception is printed and grid stays uninitialized.
            grid = Gson().fromJson(gridInfoJson, GridInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the last AI image file when the view model is destroyed, and any error is only
     * printed.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            File(filePath).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * loadPath only launches a coroutine, so the areas below are configured before the strokes
     * arrive.
     */
    private fun initDrawData() {
        loadPath()
        setDrawControl()
    }

    /**
     * Each BookInfo rectangle is multiplied by 23.622047f and then mapped to canvas pixels by
     * ben2CanvasX/Y. A zero width marks the area as absent, and its height is not checked.
     */
    private fun setDrawControl() {
        //绘画区域
        if (bookInfo.draw.width > 0) {
            drawControl.setDrawArea(Area(
                ben2CanvasX(bookInfo.draw.x * 23.622047f),
                ben2CanvasY(bookInfo.draw.y * 23.622047f),
                ben2CanvasX(bookInfo.draw.width * 23.622047f),
                ben2CanvasY(bookInfo.draw.height * 23.622047f)
            ))
        }

        //描述区域
        if (bookInfo.depict.width > 0) {
            drawControl.setDepictArea(Area(
                ben2CanvasX(bookInfo.depict.x * 23.622047f),
                ben2CanvasY(bookInfo.depict.y * 23.622047f),
                ben2CanvasX(bookInfo.depict.width * 23.622047f),
                ben2CanvasY(bookInfo.depict.height * 23.622047f)
            ))
        }

        // The grid values go to ben2CanvasX/Y directly, without the 23.622047f factor the BookInfo
        // rectangles get.
        if (showGrid) {
            drawControl.setGridInfo(Grid(
                Offset(
                    ben2CanvasX(grid.x),
                    ben2CanvasY(grid.y)
                ),
                grid.rows,
                ben2CanvasY(grid.rowSpace),
                ben2CanvasX(grid.rowWidth)
            ))
        }

        // The background loads asynchronously and is scaled to the canvas pixel size. A local
        // background is drawn at 0.1 alpha, so it shows faintly behind the strokes.
        if (canvasUrl.isNotEmpty()) {
            viewModelScope.launch {
                val bitmap = glideWithBitmap(canvasUrl)
                drawControl.updateBgBitmap(
                    BitmapAlpha(
                        BitmapUtil.scaleBitmap(
                            bitmap,
                            widthPx.roundToInt(),
                            heightPx.roundToInt()
                        ),
                        if (localBg) 0.1f else 1f
                    )
                )
            }
        }

        // Calendar pages show the top bar with the month name as the title.
        if (rili.value) {
            drawControl.updateShowTop(true)
            drawControl.updateTitle(bookInfo.monthName())
            // The first count argument is 1 for a left page and 16 otherwise, and the second comes
            // from bookInfo.dateCount().
            val totalDate = if (!bookInfo.leftPage()) 16 else 1
            drawControl.setRiLiDateCount(totalDate, bookInfo.dateCount())
            with(bookInfo.dateOne) {
                drawControl.setRiLiDateOne(
                    RiLiDateOne(
                        ben2CanvasX(x * 23.622047f),
                        ben2CanvasY(y * 23.622047f),
                        ben2CanvasX(width * 23.622047f),
                        ben2CanvasY(height * 23.622047f)
                    ), widthPx
                )
            }
        }
    }

    /**
     * The book JSON is parsed again on every size change. benWidth is the page width times
     * 23.622047f, rounded, so a pageWidth of 210 gives 4960.63, which rounds to 4961. initDrawData
     * then reloads the path with the new mapping.
     */
    override fun updateCanvasSize(width: Dp) {
        super.updateCanvasSize(width)
        _bookInfo = Gson().fromJson(bookInfoJson, BookInfo::class.java)

        benWidth = (bookInfo.pageWidth * 23.622047f).roundToInt()
        benHeight = (bookInfo.pageHeight * 23.622047f).roundToInt()

        initDrawData()
    }

    /**
     * addCropArea returns false once the overlay holds its maximum number of areas, and only then
     * is the toast shown.
     */
    fun addCropArea() {
        if (!cropControl.addCropArea()) {
            showToast("已达到最大数量")
        }
    }

    /**
     * The loading indicator is hidden in finally, so it also clears when the request throws.
     */
    private fun loadPath() {
        viewModelScope.launch {
            showLoading()
            try {
                // Nothing is loaded when the path data is absent or the request fails.
                getPlayPath().data?.let { drawControl.loadPath(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                hideLoading()
            }
        }
    }

    /**
     * Exports the whole drawing at canvas pixel size, then saves one PNG per overlay area, named
     * by areaID so a later crop of the same area overwrites the earlier one.
     */
    private suspend fun cropFiles(): List<String> {
        val imagePaths = mutableListOf<String>()

        //完整图片
        val bitmap = drawControl.exportPath(widthPx, heightPx).toBitmap()

        cropControl.cropAreas.forEach { area ->
            val rectF = area.rectF.value

            //剪裁文件
            val cropFile = cacheFile("${area.areaID}.png")

            //剪裁图片

            val p = cropControl.padding

            // Each edge is inset by the overlay padding. For example, with offsetX 100, padding 10
            // and width 200, left is 110 and right is 200 + 110 - 20 = 290, so the crop is 180
            // wide.
            val left = area.offsetX.value + p
            val top = area.offsetY.value + p
            val right = rectF.width() + left - 2 * p
            val bottom = rectF.height() + top - 2 * p


            val cropBitmap = bitmap.cropBitmap(
                Rect(
                    left.toInt(), top.toInt(), right.toInt(), bottom.toInt()
                )
            )

            //保存到本地
            saveOnDisk(cropBitmap, cropFile.absolutePath)

            imagePaths.add(cropFile.absolutePath)
        }


        return imagePaths
    }

    /**
     * Returns early when no areas are selected, so nothing is exported. Unlike cropFiles, it
     * applies no padding, uses random file names, and recycles both bitmaps after saving.
     */
    private suspend fun cropRiliFiles(): List<OcrCalendar> {

        if (riliCorpOverlayControl.cropAreas.isEmpty()) {
            return emptyList()
        }

        val imagePaths = mutableListOf<OcrCalendar>()

        //完整图片
        val bitmap = drawControl.exportPath(widthPx, heightPx).toBitmap()

        riliCorpOverlayControl.cropAreas.forEach { area ->
            val rectF = area.rectF.value

            //剪裁文件
            val cropFile = cacheFile("${UUID.randomUUID()}.png")

            //剪裁图片

            val left = area.offsetX.value.toInt()
            val top = area.offsetY.value.toInt()
            // The size is rounded and then added to the truncated offset, so an offset of 40.7
            // with a width of 99.6 gives left 40 and right 140.
            val right = rectF.width().roundToInt() + left
            val bottom = rectF.height().roundToInt() + top

            val cropBitmap = bitmap.cropBitmap(
                Rect(
                    left, top, right, bottom
                )
            )

            //保存到本地
            saveOnDisk(cropBitmap, cropFile.absolutePath)
            cropBitmap.recycle()

            imagePaths.add(OcrCalendar(area.areaID, cropFile.absolutePath))
        }

        bitmap.recycle()

        return imagePaths
    }

    /**
     * Calendar pages become reminders, and every other page becomes a note.
     */
    fun recSave() {
        if (rili.value) {
            recSaveRiLi()
        } else {
            recSaveNote()
        }
    }

    /**
     * Saves the canvas picture as a note with no summary or content.
     */
    fun onlySave() {
        viewModelScope.launch {
            showLoading()
            val file = cacheFile("note.png")
            drawControl.saveToPicFile(file.absolutePath)

            val pic = uploadPic(file)
            val id = saveNotes(pic = pic)

            // The note screens are refreshed, and the other activities finished, only when both
            // the upload and the save return values. The loading indicator is hidden in every
            // case.
            if (pic.isNotEmpty() && id.isNotEmpty()) {
                "TopicReloadNotes".postEvent()
                AppLifecycle.finishAllWithoutMain()
                val bundle = Bundle()
                bundle.putString("id", id)
                "TopicIndexNoteDetail".postEvent(bundle)
            }
            hideLoading()
        }
    }

    /**
     * Collects the OCR text of the description area as desc and saves the drawing area, or the
     * whole page when no drawing area is set, then opens AiActivity with both.
     */
    fun aiDraw() {
        viewModelScope.launch {
            showLoading()

            var desc = ""
            //完整图片
            val bitmap = drawControl.exportPath(widthPx, heightPx).toBitmap()


            if (bookInfo.depict.width > 0) {
                // The right and bottom edges add the separately rounded width or height to the
                // rounded origin. For example, an x of 12.4 and a width of 50.6 on the canvas give
                // left 12 and right 63.
                val rect = Rect(
                    ben2CanvasX(bookInfo.depict.x * 23.622047f).roundToInt(),
                    ben2CanvasY(bookInfo.depict.y * 23.622047f).roundToInt(),
                    ben2CanvasX(bookInfo.depict.x * 23.622047f).roundToInt() + ben2CanvasX(bookInfo.depict.width * 23.622047f).roundToInt(),
                    ben2CanvasY(bookInfo.depict.y * 23.622047f).roundToInt() + ben2CanvasY(bookInfo.depict.height * 23.622047f).roundToInt()
                )
                L.i("aiDraw", "rect: $rect")
                val drawBitMap = bitmap.cropBitmap(
                    rect
                )
                val file = cacheFile("depict.png")
                saveOnDisk(drawBitMap, file.absolutePath)
                val depart = ocrText(file.absolutePath)
                if (depart.isSuccess) {
                    // The OCR lines are joined with no separator.
                    depart.data?.forEach {
                        desc += it
                    }
                }
            }

            //原始图片
            val file = cacheFile(System.currentTimeMillis().toString() + ".png")

            //绘画区域
            if (bookInfo.draw.width > 0) {
                val drawBitMap = bitmap.cropBitmap(
                    Rect(
                        ben2CanvasX(bookInfo.draw.x * 23.622047f).roundToInt(),
                        ben2CanvasY(bookInfo.draw.y * 23.622047f).roundToInt(),
                        ben2CanvasX(bookInfo.draw.x * 23.622047f).roundToInt() + ben2CanvasX(bookInfo.draw.width * 23.622047f).roundToInt(),
                        ben2CanvasY(bookInfo.draw.y * 23.622047f).roundToInt() + ben2CanvasY(bookInfo.draw.height * 23.622047f).roundToInt()
                    )
                )
                saveOnDisk(drawBitMap, file.absolutePath)
            } else {
                saveOnDisk(bitmap, file.absolutePath)
            }


            // Only the latest file is remembered, so onCleared deletes just that one.
            filePath = file.absolutePath

            // This needs an attached activity, because activity() is force-unwrapped.
            AiActivity.start(activity()!!, Bundle().apply {
                putString("desc", desc)
                putString("filename", filePath)
            })
            hideLoading()
        }
    }

    private fun recSaveRiLi() {
        // With no date selected, a toast is shown and no coroutine is launched.
        if (riliCorpOverlayControl.cropAreas.isEmpty()) {
            showToast("请选中识别日期")
            return
        }

        viewModelScope.launch {
            showLoading()
            val files = cropRiliFiles()
            // The crops are read one at a time, and each yields one reminder in selection order.
            val contents = files.map {
                val ocr = ocrText(it.filePath)

                val calendar = Calendar.getInstance()
                // Calendar months start at 0, so a monthInt() of 3 becomes index 2. The day of the
                // month comes from the area id stored in OcrCalendar.
                calendar.set(bookInfo.yearInt(), bookInfo.monthInt() - 1, it.day)
                val time =
                    calendar.time.time.timeFormat("MM月dd日")

                // A failed OCR gives empty text, but the reminder is still created.
                val txt = if (ocr.isSuccess) {
                    val sb = StringBuilder()
                    ocr.data?.forEach { msg ->
                        sb.append(msg)
                    }
                    L.i("recSaveRiLi", "sb: $sb")
                    sb.toString()
                } else ""

                val result = OcrCalendarResult(
                    it.day,
                    bookInfo.monthInt(),
                    bookInfo.yearInt(),
                    "",
                    "$time 提醒",
                    txt
                )

                // Each crop file is deleted as soon as its text is read.
                File(it.filePath).delete()

                result
            }
            hideLoading()

            // The reminders are passed to RiliActivity as JSON, together with the route it should
            // open.
            val bundle = Bundle().apply {
                putString("data", Gson().toJson(contents))
                putString("route", "rili_add_all")
            }

            startActivity(RiliActivity::class.java, bundle)

            L.i("recSaveRiLi", "contents: $contents")
        }
    }

    /**
     * Gathers the OCR lines from every crop. If no crop was drawn, the whole exported page is read
     * instead. The lines become the summary and HTML, and the canvas picture saved by
     * saveToPicFile is uploaded as the note image.
     */
    private fun recSaveNote() {
        viewModelScope.launch {
            showLoading()
            val files = cropFiles()
            val sb = mutableListOf<String>()
            files.forEach {
                val ocr = ocrText(it)
                if (ocr.isSuccess) {
                    ocr.data?.forEach { msg ->
                        sb.add(msg)
                    }
                }

                File(it).delete()
            }

            val file = cacheFile("note.png")

            val bitmap = drawControl.exportPath(widthPx, heightPx).toBitmap()
            saveOnDisk(bitmap, file.absolutePath)
            bitmap.recycle()

            // The exported page is written before this check, even when crops exist and it is not
            // read.
            if (files.isEmpty()) {
                val ocr = ocrText(file.absolutePath)
                if (ocr.isSuccess) {
                    ocr.data?.forEach { msg ->
                        sb.add(msg)
                    }
                }
            }

            val file1 = cacheFile("note1.png")
            drawControl.saveToPicFile(file1.absolutePath)
            val pic = uploadPic(file1)

            val summary = sb.toSummary()
            val html = sb.toHtml()
            val id = saveNotes(summary, html, pic)

            if (pic.isNotEmpty() && id.isNotEmpty()) {
                "TopicReloadNotes".postEvent()
                AppLifecycle.finishAllWithoutMain()
                val bundle = Bundle()
                bundle.putString("id", id)
                "TopicIndexNoteDetail".postEvent(bundle)
            }
            hideLoading()
        }
    }

    /**
     * Uploads synchronously within the coroutine and deletes the local file whatever the result. A
     * failure shows the server message and returns an empty string.
     */
    private suspend fun uploadPic(file: File): String {
        val s = Uploader.upload(file.absolutePath).execute().bodyToCommonResult()
        file.delete()
        if (!s.isSuccess) {
            showToast(s.resultMessage)
        }
        return s.data?.uploadPic.orEmpty()
    }

    /**
     * Returns the new note id, or an empty string when any step fails.
     */
    private suspend fun saveNotes(
        summary: String = "",
        content: String = "",
        pic: String
    ): String {
        // Non-empty content is written to an HTML file and uploaded first. If that upload fails,
        // the return inside the argument leaves saveNotes with an empty string, and addSave is
        // never called.
        return addSave(
            title,
            summary,
            if (content.isEmpty()) "" else {
                // the html content is uploaded as a file, its address is saved with the note
                val file = cacheFile("${System.currentTimeMillis()}.html")
                saveFile(file, content)

                val body = Uploader.upload(file.absolutePath).execute().bodyToCommonResult()
                file.delete()
                if (!body.isSuccess) {
                    showToast(body.resultMessage)
                    return ""
                }
                body.data?.uploadPic.orEmpty()
            },
            pic,
            url
        ).let {
            if (!it.isSuccess) {
                showToast(it.resultMessage)
                ""
            } else {
                L.i("saveNotes", it.data?.id.orEmpty())
                it.data?.id.orEmpty()
            }
        }
    }

    /**
     * Rebuilds a Bundle with the same keys and values read from savedStateHandle.
     */
    private fun getBundle() = Bundle().apply {
        putString("title", title)
        putString("url", url)
        putBoolean("rili", rili.value)
        putBoolean("showGrid", showGrid)
        putString("bookInfo", bookInfoJson)
        putString("canvasUrl", canvasUrl)
        putInt("bookWidth", bookWidth)
        putInt("bookHeight", bookHeight)
        putString("gridInfo", gridInfoJson)
        putBoolean("localBg", localBg)
    }
}
