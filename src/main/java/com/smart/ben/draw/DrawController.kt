/*
 * Keeps a sketch in two synced forms: raw touch points, which carry a type code where 0 opens a
 * stroke and 2 ends it, and the Compose-observed list of rendered paths built from them. Touch
 * input flows through addPoint into the last path, while erasing edits the raw points and rebuilds
 * every path. Undo and redo move whole paths and then regenerate the raw points. Saved payloads
 * can be loaded and scaled to the canvas, exported, or replayed point by point with pause and stop
 * flags that a background wait loop also reads. UI settings are exposed as StateFlows, and
 * DrawScope extensions paint the background, grid, calendar cells, strokes and eraser ring.
 */
package com.smart.ben.draw

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset as GeoOffset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.log.L
import com.smart.base.utils.bitmapFromView
import com.smart.base.utils.drawBitmap
import com.smart.base.utils.drawBitmapWithRectF
import com.smart.base.utils.px
import com.smart.base.utils.toColor
import com.smart.base.utils.toColorInt
import com.smart.base.utils.toHexCode
import com.smart.ben.draw.svg.SvgBuilder
import com.smart.ben.draw.svg.SvgPoint
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Implements PathCreateListener so that path events are also recorded in the SVG builder,
 * independent of the point and path lists.
 */
class DrawController : PathCreateListener {
    companion object {
        /**
         * Milliseconds per replay step: divided by speed between points, used whole between paths
         * and in stopDraw so a running replay reaches a stop check.
         */
        const val DRAW_DELAY = 30L
    }

    /**
     * Set when autoDraw begins and cleared when it reaches the end of its payload; stopDraw does
     * nothing while it is false.
     */
    private var autoDraw: Boolean = false

    private val svgBuilder = SvgBuilder()

    private var drawArea: Area? = null
    /**
     * Read by drawDepict; setting it bumps reDraw.
     */
    private var depictArea: Area? = null
    /**
     * Paths taken off by unDo, restored last-in-first-out by reDo; emptied by clear and whenever
     * startNewPath adds a path.
     */
    private val _redoPathList = mutableStateListOf<DrawPath>()
    /**
     * Rendered strokes as a snapshot list so Compose redraws on change; the last entry is often an
     * empty path waiting for the next stroke.
     */
    private var drawPaths = mutableStateListOf<DrawPath>()
    private var onTouchListener: TouchListener? = null

    private val _currentPage = MutableStateFlow(1)
    val currentPage: StateFlow<Int>
        get() = _currentPage

    private val _bgColor = MutableStateFlow(Color.White)
    val bgColor: StateFlow<Color>
        get() = _bgColor

    /**
     * Each point appended through updateLastPath is added here, and startNewPath empties it.
     */
    private val mPointsCache = mutableListOf<OriginPoint>()

    private val autoDrawListeners = mutableListOf<AutoDrawListener>()

    /**
     * Divisor of DRAW_DELAY between replayed points; with speed 3 the wait is 30 / 3 = 10 ms.
     */
    var speed: Int = 1

    private val _showInfo: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showInfo: StateFlow<Boolean>
        get() = _showInfo

    private val _paintColor: MutableStateFlow<Color> = MutableStateFlow(Color.Black)
    val paintColor: StateFlow<Color>
        get() = _paintColor

    private val _strokeWidth: MutableStateFlow<Int> = MutableStateFlow(0)
    val strokeWidth: StateFlow<Int>
        get() = _strokeWidth

    private val _showGrid: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val showGrid: StateFlow<Boolean>
        get() = _showGrid

    private val _bgBitmap: MutableStateFlow<BitmapAlpha> = MutableStateFlow(BitmapAlpha())
    val bgBitmap: StateFlow<BitmapAlpha>
        get() = _bgBitmap

    fun updateShowGrid(show: Boolean) {
        _showGrid.value = show
    }

    fun updateBgBitmap(bitmap: BitmapAlpha) {
        _bgBitmap.value = bitmap
    }

    private var grid: Grid? = null
    fun setGridInfo(grid: Grid?) {
        // A copy is kept, so later changes the caller makes to its own instance do not reach
        // drawGrid.
        this.grid = grid?.copy()
    }

    /**
     * Also recolors the last path when it is the empty one opened by startNewPath, so the next
     * stroke uses the new color.
     */
    fun setPaintColor(color: Color) {
        _paintColor.value = color
        if (drawPaths.isEmpty()) {
            return
        }
        val path = drawPaths.last()
        if (path.points.isEmpty()) {
            path.color = color
        }
    }

    fun setShowInfo(show: Boolean) {
        _showInfo.value = show
    }


    /**
     * Like setPaintColor, this applies the width to the last path as well when it is still empty.
     */
    fun setStrokeWidth(wid: Int) {
        _strokeWidth.value = wid
        if (drawPaths.isEmpty()) {
            return
        }
        val path = drawPaths.last()
        if (path.points.isEmpty()) {
            path.wid = wid
        }
    }

    private val _showTop: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showTop: StateFlow<Boolean>
        get() = _showTop

    private val _title: MutableStateFlow<String> = MutableStateFlow("")
    val title: StateFlow<String>
        get() = _title

    private val _thumbnail: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val thumbnail: StateFlow<Boolean>
        get() = _thumbnail

    private val _reDraw: MutableStateFlow<Int> = MutableStateFlow(0)
    val reDraw: StateFlow<Int>
        get() = _reDraw

    fun updateTitle(title: String) {
        _title.value = title
    }

    fun showThumbnail(show: Boolean) {
        _thumbnail.value = show
    }

    fun updateShowTop(show: Boolean) {
        _showTop.value = show
    }


    fun setCurrentPage(page: Int) {
        this._currentPage.value = page
    }

    fun getCurrentPage(): Int {
        return _currentPage.value
    }

    fun setBgColor(color: Color) {
        this._bgColor.value = color
    }

    fun setOnTouchListener(listener: TouchListener) {
        this.onTouchListener = listener
    }


    /**
     * Number of calendar days labelled by drawDate; startDate other than 1 shifts both labels and
     * this limit by 15.
     */
    private var riliDateCount = 0
    private var riliDateOne: RiLiDateOne? = null

    private var startDate = 1

    private val _topLeft: MutableStateFlow<Dp> = MutableStateFlow(1.dp)
    val topLeft: StateFlow<Dp>
        get() = _topLeft

    private val _topRight: MutableStateFlow<Dp> = MutableStateFlow(1.dp)
    val topRight: StateFlow<Dp>
        get() = _topRight

    fun setRiLiDateCount(startDate: Int, count: Int) {
        this.startDate = startDate
        this.riliDateCount = count
    }

    fun setRiLiDateOne(one: RiLiDateOne?, width: Float) {
        riliDateOne = one?.copy()
        // Left inset is the first cell's x; right inset is what remains after a row of four cells,
        // e.g. width 400, x 20, w 80 gives 400 - 20 - 320 = 60.
        val tl = riliDateOne?.x ?: 0f
        val tr =
            width - (riliDateOne?.x ?: 0f) - (riliDateOne?.w ?: 0f) * 4
        _topLeft.value = tl.px.dp
        _topRight.value = tr.px.dp
    }

    fun setDrawArea(area: Area?) {
        drawArea = area?.copy()
    }

    fun setDepictArea(area: Area?) {
        depictArea = area?.copy()
        // Incrementing a counter gives collectors a new value even when the new area equals the
        // old one.
        _reDraw.update { it + 1 }
    }

    private val _cropView: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val cropView: StateFlow<Boolean>
        get() = _cropView

    /**
     * Target size for loadPath scaling; updateCanvasSize must run first or payloads are scaled
     * against 1 x 1.
     */
    private var canvasWidth = 1f
    private var canvasHeight = 1f

    /**
     * Raw input in order; the eraser edits this list and points2DrawPath rebuilds drawPaths from
     * it.
     */
    private val originPoints = mutableListOf<OriginPoint>()
    /**
     * Last points sent to lineTo and moveTo, kept so repeated identical SVG commands are skipped.
     */
    var lastLine: Offset? = null
    var lastMove: Offset? = null

    /**
     * Rounds to one decimal: 1.26 becomes 12.6, rounds to 13, then 1.3.
     */
    fun Float.round1(): Float {
        return (this * 10).roundToInt() / 10f
    }

    fun addPoint(_point: OriginPoint) {
        val last = originPoints.lastOrNull() ?: OriginPoint(0, 0)
        // Color and width are stamped from the current settings, so each stored point keeps the
        // style it was drawn with.
        pointColor = paintColor.value.toArgb()
        val point = _point.copy(color = pointColor, wid = strokeWidth.value)
        //同一个点不需要添加
        if (point.x == last.x && point.y == last.y && point.type == last.type && point.r == last.r) {
            L.i("sketchlog", "same point")
            return
        }
        originPoints.add(point)
        // A start point opens a path (no-op if the last is already empty); an end point is
        // appended first and then a fresh path is opened for the next stroke.
        if (point.type == 0) {
            startNewPath()
        }
        //type == 1 ? 如果当前path为空，新建一个 path
        if (point.type != 2 && drawPaths.isEmpty()) {
            startNewPath()
        }
        //最终的点
        updateLastPath(point)
        //type == 2 ? 结束当前path，新建一个path
        if (point.type == 2) {
            startNewPath()
        }

    }

    /**
     * Replaces the whole rendered list, so any path without matching raw points disappears.
     */
    private fun points2DrawPath() {
        val path = originPoints2DrawPath()
        drawPaths.clear()
        drawPaths.addAll(path)
    }

    /**
     * Opens a path before the first non-end point and after every type-2 point, colored from the
     * following point or the paint color. Types [0,1,2,0,1] give [0,1,2] and [0,1]; a type-2 point
     * with no open path is dropped, and a final type-2 point leaves an empty trailing path.
     */
    private fun originPoints2DrawPath(): List<DrawPath> {
        val paths = mutableListOf<DrawPath>()
        originPoints.forEachIndexed { index, originPoint ->
            if (originPoint.type != 2 && paths.isEmpty()) {
                paths.add(
                    DrawPath(
                        mutableStateListOf(),
                        Color(originPoint.color),
                        strokeWidth.value.wid2px(),
                        originPoint.wid
                    )
                )
            }
            if (paths.isNotEmpty()) {
                paths.last().points.add(
                    Offset(
                        originPoint.x.toFloat(),
                        originPoint.y.toFloat(),
                        originPoint.r,
                        originPoint.offset,
                        originPoint.type
                    )
                )
            }
            if (originPoint.type == 2) {
                val next = originPoints.getOrNull(index + 1)
                paths.add(
                    DrawPath(
                        mutableStateListOf(),
                        next?.let {
                            Color(next.color)
                        } ?: paintColor.value,
                        strokeWidth.value.wid2px(),
                        next?.wid ?: strokeWidth.value
                    )
                )
            }
        }
        return paths
    }

    /**
     * Flattens all paths back to raw points with rounded coordinates, taking color and width from
     * the owning path; unDo and reDo rebuild originPoints with it.
     */
    fun drawPath2OriginPoints(): List<OriginPoint> {
        val points = mutableListOf<OriginPoint>()
        drawPaths.forEach { p ->
            p.points.forEach {
                points.add(
                    OriginPoint(
                        it.x.roundToInt(),
                        it.y.roundToInt(),
                        it.t,
                        it.r,
                        it.offset,
                        p.color.toArgb(),
                        p.wid
                    )
                )
            }
        }
        return points
    }

    var eraserWidth: Int = 4

    /**
     * Backed by Compose state so composables that read eraserEnable recompose when it changes.
     */
    private val eraserEnableState: MutableState<Boolean> = mutableStateOf(false)
    var eraserEnable: Boolean
        get() = eraserEnableState.value
        set(value) {
            eraserEnableState.value = value
        }

    private var pointColor = Color.White.toArgb()
    /**
     * Last eraser position; Zero means no drag is in progress, and drawEraser then hides the ring.
     */
    private var eraserPoint = GeoOffset.Zero
    fun drag(offset: GeoOffset) {
        // The touch listener is told of every drag, even when the eraser is off.
        onTouchListener?.onTouch()
        if (!eraserEnable) {
            return
        }
        val size = eraserWidth.eraserSize()
        // When the pointer jumped farther than the eraser, also erase around the midpoint
        if (
            eraserPoint != GeoOffset.Zero
            && (abs(offset.x.roundToInt() - eraserPoint.x.roundToInt()) > size
                    || abs(offset.y.roundToInt() - eraserPoint.y.roundToInt()) > size)
        ) {
            // With size 10, moving from (100,100) to (130,100) erases at (115,100) and then at
            // (130,100); only one extra spot is added however large the jump.
            val middle = (offset + eraserPoint) / 2f
            deletePoint(
                middle.x.roundToInt(),
                middle.y.roundToInt()
            )
        }
        deletePoint(
            offset.x.roundToInt(),
            offset.y.roundToInt()
        )
        eraserPoint = offset
        // Rendered paths are rebuilt after each eraser move so the cut shows at once.
        points2DrawPath()
    }

    fun endDrag() {
        // Reset even when erasing is off, so the next drag does not measure a jump from an old
        // position.
        eraserPoint = GeoOffset.Zero
        if (!eraserEnable) {
            return
        }
        points2DrawPath()
    }

    /**
     * Removes every raw point whose square around it contains (x, y). Before removal, the point
     * preceding each hit is marked type 2, so with points 0..4 and index 2 hit, index 1 ends a
     * stroke and the rebuild yields [0,1] and [3,4].
     */
    private fun deletePoint(x: Int, y: Int) {
        val points = mutableListOf<OriginPoint>()
        val indices = mutableListOf<Int>()
        val inAreaRadius = eraserWidth.eraserSize()
        originPoints.forEachIndexed { index, originPoint ->
            if (inArea(originPoint, x, y, inAreaRadius)) {
                points.add(originPoint)
                indices.add(index)
            }
        }
        //处理完了所有的 如果当前在路径中间，要开启一条新路径
        indices.forEach {
            val start = originPoints.getOrNull(it - 1) ?: return@forEach
            start.type = 2
        }
        originPoints.removeAll(points)
    }

    /**
     * Android Rect.contains includes the left and top edges but not the right and bottom, so with
     * r 10 around (50,50) x must be in 40..59.
     */
    private fun inArea(point: OriginPoint, x: Int, y: Int, r: Int): Boolean {
        return Rect(
            point.x - r,
            point.y - r,
            point.x + r,
            point.y + r
        ).contains(x, y)
    }

    /**
     * Volatile because the replay's wait loop reads it from an IO-dispatcher coroutine.
     */
    @Volatile
    private var stopAuto: Boolean = false

    @Volatile
    private var pause: Boolean = false
    suspend fun stopDraw() {
        if (!autoDraw) {
            return
        }
        // Waiting one DRAW_DELAY gives the running replay time to pass a stop check and return
        // before the caller continues.
        stopAuto = true
        delay(DRAW_DELAY)
    }

    /**
     * Splits a payload at the flat point index start across all paths: indexes up to start are
     * drawn now, the rest returned. At start the previous point of the same path is copied into
     * the returned part as well, so with paths [0,1,2] and [3,4,5] and start 4, [3,4] is drawn and
     * [3,4,5] returned.
     */
    fun drawCurrent(start: Int, payload: DrawPayload): DrawPayload {
        // Raising the stop flag here halts any replay still running; autoDrawStart lowers it again
        // afterwards.
        stopAuto = true
        if (payload.count == 0) {
            payload.calculateCount()
        }
        // An empty payload is returned unchanged and the current drawing is left untouched.
        if (payload.count == 0) {
            return payload
        }
        // Both halves share the source background, size and URL.
        val po = DrawPayload(payload.bg, payload.w, payload.h, mutableListOf(), payload.bgURL)
        _bgColor.value = payload.bg.toColor()
        val left = DrawPayload(payload.bg, payload.w, payload.h, mutableListOf(), payload.bgURL)
        var index = 0
        payload.paths.forEach {
            val drew = PathPayload(it.c, it.w, it.wid, mutableListOf())
            val lf = PathPayload(it.c, it.w, it.wid, mutableListOf())
            it.p.forEachIndexed { i, offset ->
                if (index < start) {
                    drew.p.add(offset.copy())
                } else if (index == start) {
                    drew.p.add(offset.copy())
                    if (i > 0) {
                        lf.p.add(it.p[i - 1].copy())
                    }
                    lf.p.add(offset.copy())
                } else {
                    lf.p.add(offset.copy())
                }
                index++
            }
            if (drew.p.isNotEmpty()) {
                po.paths.add(drew)
            }
            if (lf.p.isNotEmpty()) {
                left.paths.add(lf)
            }
        }
        drawPaths.clear()
        val paths = mutableListOf<DrawPath>()
        po.paths.forEach {
            paths.add(DrawPath(mutableStateListOf(), it.c.toColor(), it.wid.wid2px(), it.wid))
            it.p.forEach { o ->
                paths.last().points.add(o.copy())
            }
        }
        autoDrawListeners.forEach {
            it.onProgress(start)
        }
        drawPaths.addAll(paths)
        return left
    }

    suspend fun autoDrawStart(start: Int, payload: DrawPayload) {
        // Order matters: stop any replay, render the prefix (which sets stopAuto), then clear
        // stopAuto before replaying the remainder.
        stopDraw()
        val left = drawCurrent(start, payload)
        stopAuto = false
        val count = payload.count
        autoDraw(start, count, left)
    }

    /**
     * Adds one path per payload path and appends points one by one, reporting progress. Stop is
     * checked before each point, after any pause, after each delay and between paths; on stop
     * onDrawStop fires and the method returns, otherwise onDrawEnd fires at the end.
     */
    suspend fun autoDraw(start: Int = 0, count: Int = 0, payload: DrawPayload) {
        autoDraw = true
        pause = false
        var index = start
        payload.paths.forEach {
            val path = DrawPath(mutableStateListOf(), it.c.toColor(), it.wid.wid2px(), it.wid)
            drawPaths.add(path)
            it.p.forEach {
                if (stopAuto) {
                    autoDrawListeners.forEach {
                        it.onDrawStop()
                    }
                    return
                }
                drawPaths.last().points.add(it.copy())
                autoDrawListeners.forEach {
                    it.onProgress(index)
                }
                if (pause) {
                    // Wait on a background thread until playback is resumed or stopped
                    suspendCoroutine { con ->
                        MainScope().launch(Dispatchers.IO) {
                            while (true) {
                                if (pause && !stopAuto) {
                                    continue
                                } else {
                                    con.resume(Unit)
                                    break
                                }
                            }
                        }
                    }
                }
                if (stopAuto) {
                    autoDrawListeners.forEach {
                        it.onDrawStop()
                    }
                    return
                }
                delay(DRAW_DELAY / speed)
                if (stopAuto) {
                    autoDrawListeners.forEach {
                        it.onDrawStop()
                    }
                    return
                }
                index++
            }
            // index advances once more after each path, and that value is reported as progress.
            index++
            autoDrawListeners.forEach {
                it.onProgress(index)
            }

            // The gap between paths uses the full delay regardless of speed.
            delay(DRAW_DELAY)
            if (stopAuto) {
                autoDrawListeners.forEach {
                    it.onDrawStop()
                }
                return
            }
        }
        autoDrawListeners.forEach {
            it.onDrawEnd()
        }
        autoDraw = false
    }

    fun addAutoDrawListener(listener: AutoDrawListener) {
        autoDrawListeners.add(listener)
    }

    fun removeAutoDrawListener(listener: AutoDrawListener) {
        autoDrawListeners.remove(listener)
    }

    fun pausePlay() {
        // Read by autoDraw after each point; playback holds until resumePlay or stopDraw.
        pause = true
    }

    fun resumePlay() {
        pause = false
    }

    fun buildSvg(width: Int, height: Int): String {
        // Built from the moveTo, lineTo and quadTo calls received since the last clear.
        return svgBuilder.build(width, height)
    }

    /**
     * Width and height are rounded to two decimals, e.g. 1080.456 becomes 1080.46.
     */
    fun exportPath(width: Float, height: Float, url: String = ""): DrawPayload {
        val export = DrawPayload(
            bg = bgColor.value.toHexCode(),
            w = (width * 100).roundToInt() / 100f,
            h = (height * 100).roundToInt() / 100f,
            paths = mutableListOf(),
            bgURL = url
        )
        drawPaths.forEach { p ->
            if (p.points.size > 0) {
                val current = PathPayload(
                    c = p.color.toHexCode(),
                    w = p.wid.wid2px(),
                    wid = p.wid,
                    p = mutableListOf()
                )
                p.points.forEach {
                    current.p.add(
                        Offset(
                            it.x, it.y, it.r, it.offset, it.t
                        )
                    )
                }
                export.paths.add(current)
            }
        }
        return export
    }

    suspend fun payloadURL(url: String) {
    }

    fun updateCanvasSize(width: Float, height: Float) {
        canvasWidth = width
        canvasHeight = height
    }

    /**
     * Resets strokes, history, raw points and SVG data; colors, settings, lastLine and lastMove
     * stay as they are.
     */
    fun clear() {
        drawPaths.clear()
        _redoPathList.clear()
        svgBuilder.clear()
        originPoints.clear()
    }

    /**
     * Scales payload coordinates by canvas size over payload size and fills raw points and paths
     * together. With payload width 500 and canvas 1000, x 12.3 becomes 24.6 in the path and 25 in
     * the raw point; r and offset are not scaled.
     */
    @Synchronized
    fun loadPath(drawPayload: DrawPayload) {
        clear()
        _bgColor.value = drawPayload.bg.toColor()
        val xRatio = canvasWidth / drawPayload.w
        val yRatio = canvasHeight / drawPayload.h
        drawPayload.paths.forEach {
            val path = DrawPath(mutableStateListOf(), it.c.toColor(), it.wid.wid2px(), it.wid)
            drawPaths.add(path)
            it.p.forEach { offset ->
                originPoints.add(
                    OriginPoint(
                        (offset.x * xRatio).roundToInt(),
                        (offset.y * yRatio).roundToInt(),
                        offset.t,
                        offset.r,
                        offset.offset,
                        it.c.toColorInt(),
                        it.wid
                    )
                )
                drawPaths.last().points.add(
                    offset.copy(
                        x = offset.x * xRatio,
                        y = offset.y * yRatio,
                        r = offset.r,
                        offset = offset.offset
                    )
                )
            }
        }
        // Opens an empty path so the next stroke does not extend the last loaded one.
        startNewPath()
    }

    private var view: View? = null
    fun attachView(view: View) {
        this.view = view
    }

    fun bitmapFromRectF(recF: RectF): Bitmap {
        // attachView must have been called first or the non-null assertion throws.
        return view!!.bitmapFromView(recF)
    }

    suspend fun corpToPicFile(rectF: RectF, destFile: String) {
        // With no view attached these file writers do nothing.
        view?.drawBitmapWithRectF(rectF, destFile)
    }

    suspend fun saveToPicFile(destFile: String) {
        view?.drawBitmap(destFile)
    }

    private fun recycleOriginPoint(originPoint: OriginPoint) {
        mPointsCache.add(originPoint)
    }

    @Synchronized
    private fun updateLastPath(point: OriginPoint) {
        if (drawPaths.isEmpty()) {
            return
        }
        drawPaths.last().points.add(
            Offset(point.x.toFloat(), point.y.toFloat(), point.r, point.offset, point.type)
        )
        recycleOriginPoint(point)
    }

    /**
     * mPointsCache is always emptied; a path is added only if the last one has points, so repeated
     * calls keep a single empty path. Adding one clears redo history.
     */
    fun startNewPath() {
        mPointsCache.clear()
        if (isStartNewPath()) {
            return
        }
        drawPaths.add(
            DrawPath(
                mutableStateListOf(),
                paintColor.value,
                strokeWidth.value.wid2px(),
                strokeWidth.value,
            )
        )
        _redoPathList.clear()
    }

    /**
     * Removes the last path and regenerates the raw points. An empty path is dropped and the
     * removal repeats, so [A, B, empty] loses B and redo holds only B; empty paths never reach
     * redo.
     */
    fun unDo() {
        if (drawPaths.isNotEmpty()) {
            val path = drawPaths.last()
            drawPaths.remove(path)
            originPoints.clear()
            originPoints.addAll(drawPath2OriginPoints())
            if (path.points.isEmpty()) {
                unDo()
            } else {
                _redoPathList.add(path)
            }
        }
    }

    /**
     * Counts only non-empty paths, so the open empty path is not an undo step.
     */
    fun unDoCount(): Int {
        return drawPaths.count { it.points.isNotEmpty() }
    }

    fun reDoCount(): Int {
        return _redoPathList.size
    }

    /**
     * Restores the most recently undone path and regenerates raw points to match.
     */
    fun reDo() {
        if (_redoPathList.isNotEmpty()) {
            val path = _redoPathList.last()
            drawPaths.add(path)
            _redoPathList.remove(path)
            originPoints.clear()
            originPoints.addAll(drawPath2OriginPoints())
        }
    }

    /**
     * True when the last path has no points, telling startNewPath not to add another.
     */
    private fun isStartNewPath(): Boolean {
        return when {
            drawPaths.isEmpty() -> {
                false
            }
            else -> {
                drawPaths.last().points.size == 0
            }
        }

    }


    /**
     * Draws a line along the top edge of the depict area and a label 24 dp above it, inset 4 dp.
     */
    fun DrawScope.drawDepict(textMeasurer: TextMeasurer) {
        L.i("sketchlog", "drawDepict depictArea: $depictArea")
        val area = depictArea ?: return
        val start = GeoOffset(area.x, area.y)
        val end = GeoOffset(area.x + area.w, area.y)
        L.i("sketchlog", "drawDepict start: $start, end: $end")
        drawLine(
            Color.LightGray,
            start,
            end,
            strokeWidth = 2.0f
        )
        val topStart = GeoOffset(area.x + 4.dp.toPx(), area.y - 24.dp.toPx())
        drawText(
            textMeasurer = textMeasurer,
            text = "画面描述",
            topStart,
            style = TextStyle(
                color = Color.LightGray,
                fontSize = 14.sp
            )
        )
    }

    fun DrawScope.draw() {
        // Each path's shape comes from createSDKPath with its points and width and is filled, not
        // stroked.
        drawPaths.forEach { it ->
            drawPath(createSDKPath(it.points, it.wid), it.color, style = Fill)
        }
    }

    /**
     * Ring at the last drag position with the eraser's radius; after endDrag it is not drawn.
     */
    fun DrawScope.drawEraser() {
        if (eraserPoint == GeoOffset.Zero) {
            return
        }
        drawCircle(
            Color.Red,
            radius = eraserWidth.eraserSize().toFloat(),
            center = GeoOffset(
                eraserPoint.x,
                eraserPoint.y
            ),
            style = Stroke(2.dp.toPx())
        )
    }


    fun DrawScope.drawBackground() {
        // With a bitmap, a white layer goes under it so the alpha blends over white; otherwise the
        // solid background color fills the area.
        bgBitmap.value.bitmap?.let { bitmap ->
            drawRect(Color.White, size = size)
            drawImage(
                bitmap.asImageBitmap(),
                srcSize = IntSize(size.width.toInt(), size.height.toInt()),
                alpha = bgBitmap.value.alpha
            )
        }
        if (bgBitmap.value.bitmap == null) {
            drawRect(bgColor.value, size = size)
        }
    }

    fun DrawScope.drawGrid() {
        val g = grid ?: return
        var y = g.start.y
        for (i in 0..g.rows) {
            drawLine(
                color = g.color,
                start = GeoOffset(g.start.x, y),
                end = GeoOffset(g.start.x + g.rowWidth, y),
                strokeWidth = g.strokeWidth
            )
            y += g.rowSpace.roundToInt()
        }
    }

    /**
     * Draws a 4 x 4 block of cells numbered 1 to 16, left to right, resetting x to the first cell
     * at each new row.
     */
    fun DrawScope.drawRiLiBackground(textMeasurer: TextMeasurer) {
        val fist = riliDateOne ?: return
        var oneRin = fist.copy()
        val remainder = riliDateCount % 4
        for (i in 0 until 4) {
            for (j in 0 until 4) {
                drawDate(oneRin, textMeasurer, i * 4 + j + 1)
                oneRin = oneRin.copy(x = oneRin.x + oneRin.w)
            }
            oneRin =
                oneRin.copy(x = riliDateOne!!.x, y = oneRin.y + oneRin.h)
        }
    }

    private fun DrawScope.drawDate(fist: RiLiDateOne, textMeasurer: TextMeasurer, date: Int) {
        // A startDate other than 1 shifts labels and limit by 15: with count 14, cell 15 reads 30,
        // which exceeds 29, so it keeps its border but no number.
        val count = riliDateCount + if (startDate != 1) 15 else 0
        val right = date + if (startDate != 1) 15 else 0
        drawRoundRect(
            color = Color.LightGray,
            topLeft = GeoOffset(fist.x, fist.y),
            size = Size(fist.w, fist.h),
            cornerRadius = CornerRadius(0.dp.toPx()),
            style = Stroke(
                width = 1.dp.toPx()
            )
        )
        if (right > count) {
            return
        }
        drawText(
            textMeasurer = textMeasurer,
            text = "$right",
            topLeft = GeoOffset(
                fist.x + 4.dp.toPx(),
                fist.y + 2.dp.toPx()
            ),
            style = TextStyle(
                color = Color.Black,
                fontSize = if (thumbnail.value) 8.sp else 14.sp
            )
        )
    }


    /**
     * Consecutive identical moves are skipped; each recorded move is passed a width of 3f.
     */
    override fun moveTo(point: Offset) {
        if (lastMove?.x == point.x && lastMove?.y == point.y) {
            return
        }
        lastMove = point
        svgBuilder.moveTo(SvgPoint(point), 3f)
    }

    override fun lineTo(point: Offset) {
        // Only a repeat of the immediately previous line point is skipped.
        if (lastLine?.x == point.x && lastLine?.y == point.y) {
            return
        }
        lastLine = point
        svgBuilder.lineTo(SvgPoint(point))
    }

    /**
     * Quadratic segments are forwarded without any duplicate check.
     */
    override fun quadTo(start: Offset, control: Offset) {
        svgBuilder.quadTo(
            SvgPoint(
                start
            ), SvgPoint(control)
        )
    }

}
