/*
 * Turns Offset point lists into paths and renders a DrawPayload onto an Android bitmap. One route
 * feeds the points to AFStrokeBuilder and fills the result; the other smooths the points with
 * quadratic curves through midpoints and strokes them. The full toBitmap layers background color,
 * faded image, ruled grid, a 4x4 calendar and strokes, so later layers cover earlier ones. Int
 * extensions map a width index to sizes.
 */
package com.smart.ben.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color as AndroidColor
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.toArgb
import com.galvero.pen.mod.AFStrokeBuilder
import com.galvero.pen.mod.AFStrokeOptions
import com.galvero.structure.AFDot
import com.smart.base.utils.BitmapUtil
import com.smart.base.utils.dp
import com.smart.ben.draw.pdf.PDFBuilder

/**
 * Returns an empty Path when the builder yields null stroke points or a null path. Scaling comes
 * after building, so stroke thickness scales along with positions.
 */
fun createSDKAndroidPath(points: List<Offset>,wid:Int, scaleX:Float, scaleY:Float): Path {
    val options = AFStrokeOptions()
    options.size = wid.wid2Size()
    options.dotscale = 0.5
    val builder = AFStrokeBuilder()
    builder.setOptions(options)
    val afPoints = ArrayList<AFDot>()
    points.forEach {
        afPoints.add(it.toAFDot())
    }
    val strokePoints = builder.getStrokePoints(afPoints) ?: //生成笔画轨迹点列表
        return Path()
    val path = builder.buildPath(strokePoints) ?: //生成笔画轨迹路径
    return Path()
    val matrix = Matrix()
    matrix.setScale(scaleX,scaleY)
    path.transform(matrix)
    return path
}

fun createSDKPath(points: List<Offset>,wid:Int, scaleX:Float=1f, scaleY:Float=1f): androidx.compose.ui.graphics.Path {
    return createSDKAndroidPath(points,wid, scaleX ,scaleY).asComposePath()
}


/**
 * Each curve uses a point as control and ends at the midpoint to the next point: for A, B, C the
 * path is moveTo A then quadTo(B, mid(B,C)), stopping short of C. Two points give a straight line
 * to their midpoint, and fewer than two give an empty path. The listener receives the same
 * commands in the same order.
 */
fun createPath(points: List<Offset>, pathCreateListener: PathCreateListener?=null): androidx.compose.ui.graphics.Path {
    val path = androidx.compose.ui.graphics.Path()
    if (points.size > 1) {
        pathCreateListener?.moveTo(points[0])
        path.moveTo(points[0].x, points[0].y)
        val size = points.size
        // x1 trails one point behind; with more than two points the first pass only sets it and skips the drawing code.
        var x1: Offset? = if (size == 2) points[0] else null
        for (i in 1 until size) {
            val x2 = points[i]
            if (x1 == null) {
                x1 = x2
                continue
            }
            val xMid = calculateMidpoint(x1, x2)
            // Reached only with exactly two points, since otherwise x1 is still null here.
            if (i == 1) {
                pathCreateListener?.lineTo(xMid)
                path.lineTo(xMid.x, xMid.y)
            } else {
                pathCreateListener?.quadTo(x1, xMid)
                path.quadraticBezierTo(x1.x, x1.y, xMid.x, xMid.y)
            }
            x1 = x2
        }
    }
    return path
}
/**
 * Same algorithm as createPath, producing an android.graphics.Path for stroking.
 */
fun createAndroidPath(points: List<Offset>, pathCreateListener: PathCreateListener?=null): Path{
    val path = Path()
    val size = points.size
    if (size > 1) {
        pathCreateListener?.moveTo(points[0])
        path.moveTo(points[0].x, points[0].y)
        var x1: Offset? = if (size == 2) points[0] else null
        for (i in 1 until size) {
            val x2 = points[i]
            if (x1 == null) {
                x1 = x2
                continue
            }
            val xMid = calculateMidpoint(x1, x2)
            if (i == 1) {
                pathCreateListener?.lineTo(xMid)
                path.lineTo(xMid.x, xMid.y)
            } else {
                pathCreateListener?.quadTo(x1, xMid)
                path.quadTo(x1.x, x1.y, xMid.x, xMid.y)
            }
            x1 = x2
        }
    }
    return path
}

/**
 * w and h are truncated to ints; createBitmap throws if either ends up zero or less, and
 * parseColor throws on a color string it cannot parse, here and for each path.
 */
fun DrawPayload.toBitmap(grid: AndroidGrid?,
                         ba: BitmapAlpha, riliDateOne: RiLiDateOne?=null,startDate:Int=0, total:Int=0, month:String=""):Bitmap{
    val bitmap = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    canvas.drawColor(AndroidColor.parseColor(bg))
    drawBitmap(canvas,ba)
    drawGrid(canvas,grid,1f,1f)
    drawRiliGrid(canvas,startDate,total,month,riliDateOne)
    paths.forEach {
        paint.color = AndroidColor.parseColor(it.c)
        // Paint keeps its default FILL style, so the SDK path is filled as a shape rather than
        // outlined.
        paint.strokeWidth = 0f
        val perPath = createSDKAndroidPath(it.p,it.wid,1f,1f)
        canvas.drawPath(perPath, paint)
    }
    return bitmap
}

/**
 * Draws only the background and strokes, stroking the midpoint-smoothed line at the wid2px width.
 */
fun DrawPayload.toBitmap():Bitmap{
    val bitmap = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(AndroidColor.parseColor(bg))
    val paint = Paint().apply {
        isDither = true
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    paths.forEach {
        paint.color = AndroidColor.parseColor(it.c)
        paint.strokeWidth = it.wid.wid2px()
        val perPath = createAndroidPath(it.p)
        canvas.drawPath(perPath, paint)
    }
    return bitmap
}

suspend fun Bitmap.toPDF(path:String):String{
    return PDFBuilder.builder(width,height,path,this).create()
}

fun drawBitmap(canvas: Canvas,ba:BitmapAlpha){
    if(ba.bitmap == null)return
    val paint = Paint()
    // alpha is a fraction; 0.5 becomes 127 after truncation.
    paint.alpha = (ba.alpha * 255).toInt()
    if(canvas.width == ba.bitmap.width && canvas.height == ba.bitmap.height) {
        canvas.drawBitmap(ba.bitmap, 0f, 0f, paint)
        return
    }
    BitmapUtil.scaleBitmap(ba.bitmap,canvas.width,canvas.height)
    val dst = BitmapUtil.scaleBitmap(ba.bitmap,canvas.width,canvas.height)
    canvas.drawBitmap(dst, 0f, 0f, paint)
}

/**
 * Draws horizontal lines from start.x to start.x plus rowWidth; stroke width scales with scaleY
 * only. A null grid draws nothing.
 */
fun drawGrid(canvas: Canvas,grid: AndroidGrid?,scaleX:Float,scaleY:Float){
    if(grid==null)return
    var startY = grid.start.y*scaleY
    val paint = Paint()
    paint.color = grid.color
    paint.style = Paint.Style.STROKE
    paint.strokeCap = Paint.Cap.ROUND
    paint.isDither = true
    paint.isAntiAlias = true
    paint.strokeWidth = grid.strokeWidth*scaleY
    // The inclusive range draws rows + 1 lines: rows 3, start y 10, space 20 and scale 1 give
    // lines at 10, 30, 50 and 70.
    for (i in 0..grid.rows){
        canvas.drawLine(grid.start.x*scaleX,startY,(grid.rowWidth+grid.start.x)*scaleX, startY, paint)
        startY+=grid.rowSpace*scaleY
    }
}

/**
 * Works on copies of riliDateOne, moving right by w for each cell and, for each row, back to the
 * original x and down by h.
 */
fun drawRiliGrid(canvas: Canvas,startDate:Int, total:Int, month:String, riliDateOne: RiLiDateOne?=null){
    if(riliDateOne==null)return
    var one = riliDateOne.copy()
    drawRiliHead(canvas,month,one)
    val rPaint = Paint()
    rPaint.color = Color.LightGray.toArgb()
    rPaint.style = Paint.Style.STROKE
    rPaint.strokeCap = Paint.Cap.ROUND
    rPaint.isDither = true
    rPaint.isAntiAlias = true
    rPaint.strokeWidth = 0.6f.dp

    val tPaint = Paint()
    tPaint.color = 0xFF333333.toInt()
    tPaint.isDither = true
    tPaint.isAntiAlias = true
    tPaint.textSize = 12f.dp
    for(i in 0 ..3){
        for(i1 in 0 ..3){
            // Numbers run 1 to 16 when startDate is 1; otherwise both the number and the limit
            // shift by 15, so total 16 labels cells 16 to 31.
            var current = i*4+i1+1
            drawRiliOne(canvas,rPaint,one)
            val maxDate = if(startDate==1) total else {
                current += 15
                total+15
            }
            // The frame is drawn before this check, so the first cell past the limit gets an empty
            // border; break ends only the row, so each later row draws one empty frame. With total
            // 10, cells 11 and 13 stay blank.
            if(current>maxDate) break
            drawRiliOneText(canvas,tPaint,current.toString(),one)
            one = one.copy(x=one.x+one.w)
        }
        one = one.copy(x=riliDateOne.x,y=one.y+one.h)
    }
}

fun drawRiliHead(canvas: Canvas,text:String, one: RiLiDateOne) {
    val tPaint = Paint()
    tPaint.color = 0xFF333333.toInt()
    tPaint.isDither = true
    tPaint.isAntiAlias = true
    tPaint.textSize = 22f.dp
    // The baseline sits 15dp above the first cell's top.
    canvas.drawText(text,one.x, one.y-15.dp, tPaint)
}
fun drawRiliOne(canvas: Canvas, rPaint: Paint,one:RiLiDateOne){
    canvas.drawRoundRect(one.x, one.y,one.x+one.w,one.y+one.h,0f,0f,rPaint)
}
fun drawRiliOneText(canvas: Canvas, tPaint: Paint, text:String,one:RiLiDateOne){
    // Text is inset 4dp with its baseline 14dp below the top, fitting the 12dp text size.
    canvas.drawText(text,one.x+4.dp, one.y+14.dp,tPaint)
}

/**
 * Indices other than 0, 1 or 2 fall back to 2dp.
 */
fun Int.wid2px():Float{
    return when(this){
        0->0.5f.dp
        1->1.5f.dp
        2->2.5f.dp
        else->2f.dp
    }
}

fun Int.wid2Size():Float{
    return when(this){
        0->3f
        1->4f
        else->5f
    }
}
/**
 * Indices outside 0 to 4 return a plain 10, not dp-converted.
 */
fun Int.eraserSize():Int{
    return when(this){
        0->5.dp
        1->7.dp
        2->9.dp
        3->12.dp
        4->15.dp
        else->10
    }
}

fun Int.wid2Svg():Float{
    return when(this){
        0->4.5f
        1->5f
        2->6f
        else->5f
    }
}

/**
 * Example: (0,0) and (4,2) give (2,1).
 */
private fun calculateMidpoint(x1: Offset, x2: Offset): Offset {
    return Offset((x1.x + x2.x) / 2,(x1.y + x2.y) / 2)
}
