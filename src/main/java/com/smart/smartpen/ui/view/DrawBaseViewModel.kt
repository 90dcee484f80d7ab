/*
 * Holds the canvas size and undo/redo counts for a pen-drawing view model built on PenViewModel.
 * updateCanvasSize takes a width, derives the height from the pen coordinate space's aspect ratio,
 * and recomputes the pixel sizes that ben2CanvasX/Y use to scale pen points onto the canvas. reDo,
 * unDo and loadPath each delegate to the shared drawController and then call updateUnDoReDo, so
 * the count StateFlows match the controller after each of those calls.
 */
package com.smart.smartpen.ui.view

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weldavex.lib_pen.PenViewModel
import com.smart.base.App
import com.smart.base.log.L
import com.smart.base.storage.SharedPreference
import com.smart.base.utils.toColor
import com.smart.ben.draw.DrawController
import com.smart.ben.draw.DrawPayload
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.roundToInt

open class DrawBaseViewModel : PenViewModel() {

    private val _heightDp = MutableStateFlow(1.dp)
    val heightDp: StateFlow<Dp> = _heightDp

    var widthDp: Dp = 1.dp

    var strokeWidth by mutableIntStateOf(0)

    var paintColor: Color by mutableStateOf(SharedPreference.paintColor.toColor())

    private val _reDoCount = MutableStateFlow(0)
    val reDoCount: StateFlow<Int> = _reDoCount

    private val _unDoCount = MutableStateFlow(0)
    val unDoCount: StateFlow<Int> = _unDoCount

    val drawController = DrawController()


    /**
     * Until updateCanvasSize runs, these pixel sizes come from the 1.dp defaults, so pen points
     * are scaled onto a one-dp canvas.
     */
    var widthPx = Density(App.content).run { widthDp.toPx() }
    var heightPx = Density(App.content).run { heightDp.value.toPx() }

    init {
        L.i("canvas_dev", "DrawBaseViewModel init")
    }

    // Size of the pen's coordinate space
    var benWidth = 2480.315F.roundToInt()
    /**
     * Both round to whole numbers (2480 and 3496), and ratio() uses the rounded values.
     */
    var benHeight = 3496.063F.roundToInt()

    private fun ratio(): Float {
        return benHeight * 1.0F / benWidth
    }

    open fun updateCanvasSize(width: Dp) {
        widthDp = width
        // Height follows the pen space's aspect ratio, for example 300.dp × 3496/2480 ≈ 422.9.dp.
        _heightDp.value = ratio() * width
        widthPx = Density(App.content).run { widthDp.toPx() }
        // This reads heightDp after _heightDp was set above, so swapping these steps would keep
        // the old height.
        heightPx = Density(App.content).run { heightDp.value.toPx() }
    }

    // Maps pen coordinates to canvas pixels
    fun ben2CanvasX(x: Float): Float {
        // Linear scaling: with widthPx 900, x = 1240 gives 1240 × 900 / 2480 = 450.
        return x * widthPx / benWidth
    }

    fun ben2CanvasY(y: Float): Float {
        return y * heightPx / benHeight
    }


    fun reDo() {
        drawController.reDo()
        updateUnDoReDo()
    }

    fun unDo() {
        drawController.unDo()
        updateUnDoReDo()
    }

    fun loadPath(drawPayload: DrawPayload) {
        drawController.loadPath(drawPayload)
        updateUnDoReDo()
    }


    /**
     * Any change made to drawController outside reDo, unDo or loadPath needs this call, or the
     * published counts go stale.
     */
    fun updateUnDoReDo() {
        _reDoCount.value = drawController.reDoCount()
        _unDoCount.value = drawController.unDoCount()
    }
}
