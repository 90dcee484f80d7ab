/*
 * Holds drawing state shared with the UI: canvas size, brush and eraser settings, and undo/redo
 * counts mirrored from a DrawController. updateCanvasSize derives the canvas height from the fixed
 * paper aspect ratio and refreshes the pixel sizes. ben2CanvasX and ben2CanvasY then use those
 * sizes to scale pen coordinates onto the canvas. reDo, unDo and loadPath each republish the
 * controller's counts after changing it.
 */
package com.smart.smartpen.ui.draw

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weldavex.lib_pen.PenViewModel
import com.smart.base.App
import com.smart.base.log.L
import com.smart.base.utils.toColor
import com.smart.ben.draw.DrawController
import com.smart.ben.draw.DrawPayload
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.roundToInt

open class DrawBaseViewModel : PenViewModel() {
    private val _heightDp = MutableStateFlow(1f.dp)
    val heightDp: StateFlow<Dp> = _heightDp
    var widthDp: Dp = 1f.dp

    var strokeWidth by mutableIntStateOf(0) // 设置画笔大小，粗细程度
    var paintColor by mutableStateOf("#000000".toColor()) // 画笔颜色
    /**
     * 记录重做数量，UI监听
     */
    private val _reDoCount = MutableStateFlow(0)
    val reDoCount: StateFlow<Int> = _reDoCount

    /**
     * 记录撤销数量，同样给UI监听
     */
    private val _unDoCount = MutableStateFlow(0)
    val unDoCount: StateFlow<Int> = _unDoCount

    /**
     * 重做/撤销的管理类，做重做/撤销的时候，数据存入与取出
     */
    val drawController = DrawController()

    /**
     * The initial eraser values are copied from the controller, and the update methods below keep
     * both copies in step.
     */
    var eraserWidth by mutableIntStateOf(drawController.eraserWidth)

    var eraserEnable by mutableStateOf(drawController.eraserEnable)

    /**
     * Computed from the 1 dp placeholders until updateCanvasSize runs.
     */
    var widthPx = Density(App.content).run { widthDp.toPx() }
    var heightPx = Density(App.content).run { heightDp.value.toPx() }
    var benWidth: Int
    var benHeight: Int

    init {
        L.i("drawdebug", "DrawBaseViewModel init")
        // Rounded to 2480 by 3496, which gives a height-to-width ratio of about 1.41.
        benWidth = 2480.315f.roundToInt() // 纸张宽度像素
        benHeight = 3496.063f.roundToInt() // 纸张高度像素
    }

    private fun ratio(): Float {
        return benHeight * 1f / benWidth
    }

    open fun updateCanvasSize(width: Dp) {
        this.widthDp = width
        // Height must be updated before heightPx is recomputed below. For example, 300 dp wide
        // gives 300 × 3496 / 2480 ≈ 422.9 dp tall.
        _heightDp.update { (ratio() * width.value).dp }
        widthPx = Density(App.content).run { widthDp.toPx() }
        heightPx = Density(App.content).run { heightDp.value.toPx() }
    }

    fun ben2CanvasX(x: Float): Float {
        // Scales from paper to canvas pixels. With widthPx at 900, x = 1240 maps to 1240 × 900 /
        // 2480 = 450.
        return x * widthPx / benWidth
    }

    fun ben2CanvasY(y: Float): Float {
        return y * heightPx / benHeight
    }

    /**
     * 重做
     *
     */
    fun reDo() {
        drawController.reDo()
        updateUnDoReDo()
    }

    /**
     * 撤销
     *
     */
    fun unDo() {
        drawController.unDo()
        updateUnDoReDo()
    }

    fun loadPath(drawPayload: DrawPayload) {
        drawController.loadPath(drawPayload)
        updateUnDoReDo()
    }

    fun updateUnDoReDo() {
        // Called by reDo, unDo and loadPath after they change the controller, so the UI flows show
        // the new history sizes.
        _reDoCount.update { drawController.reDoCount() }
        _unDoCount.update { drawController.unDoCount() }
    }

    fun updateEraserEnable(enable: Boolean) {
        eraserEnable = enable
        drawController.eraserEnable = enable
    }

    fun updateEraserWidth(width: Int) {
        eraserWidth = width
        drawController.eraserWidth = width
    }
}
