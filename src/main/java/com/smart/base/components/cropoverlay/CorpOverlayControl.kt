/*
 * Holds up to five crop rectangles for a Compose overlay and resizes or moves them from drag
 * deltas. Each CropArea keeps its size as a rectangle anchored at 0,0 and its position as integer
 * offsets, so the drag methods rebuild the rectangle at the origin and shift the offsets.
 * findDragCmd maps a touch point relative to an area to a DragCmd value for picking a drag method.
 * Centering and center-drag clamping read the box size that updateBoxSize stores.
 */
package com.smart.base.components.cropoverlay

import android.graphics.RectF
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.smart.base.utils.dp
import kotlin.math.roundToInt

class CorpOverlayControl {
    val cropAreas = mutableStateListOf<CropArea>()
    /**
     * How far an area may reach past each box edge; offsets are pinned at -padding.
     */
    val padding = 7f.dp
    private val cornerRadius = 20f.dp
    private val strokeWidth = 3f
    private val borderColor = Color.Red
    /**
     * Smallest size a resize may leave; a drag that would go below keeps the old edge rather than
     * clamping to the minimum.
     */
    private val minHeight = 40f.dp
    private val minWidth = 55.dp
    /**
     * Box size from updateBoxSize; stays 1 until then, so an area added earlier gets a negative
     * offset.
     */
    private var maxWidth = 1f
    private var maxHeight = 1f
    private val initWidth = 180f
    private val initHeight = 56f

    fun updateBoxSize(width: Float, height: Float) {
        maxHeight = height
        maxWidth = width
    }

    fun addCropArea(): Boolean {
        return addCropArea(RectF(0f, 0f, initWidth.dp, initHeight.dp))
    }

    /**
     * Returns false once five areas exist. The new area is centered: with maxWidth 1080 and width
     * 540, offsetX = (1080 - 540) / 2 = 270.
     */
    private fun addCropArea(rectF: RectF): Boolean {
        if (cropAreas.size >= 5) {
            return false
        }
        val cropArea = CropArea(rectF = mutableStateOf(rectF))
        cropArea.offsetX.value = ((maxWidth - rectF.width()) / 2).roundToInt()
        cropArea.offsetY.value = ((maxHeight - rectF.height()) / 2).roundToInt()
        cropAreas.add(cropArea)
        return true
    }

    fun deleteCropArea(areaID: String) {
        val cropArea = cropAreas.firstOrNull { it.areaID == areaID }
        cropArea?.let { cropAreas.remove(it) }
    }

    /// 左上
    fun dragLeftTop(areaID: String, x: Float, y: Float) {
        // Moving the left edge changes both width and offsetX: rect 0,0,200,100 with x = 10 gives
        // width 190 and offsetX +10, so the right edge stays put.
        val cropArea = cropAreas.firstOrNull { it.areaID == areaID } ?: return
        val rectF = cropArea.rectF.value
        var left = rectF.left + x
        if (rectF.right - left < minWidth) {
            left = rectF.left
        } else if (cropArea.offsetX.value + left < -padding) {
            left = -cropArea.offsetX.value - padding
            cropArea.offsetX.value = -padding.roundToInt()
        } else {
            cropArea.offsetX.value += x.roundToInt()
        }

        var top = rectF.top + y
        if (rectF.bottom - top < minHeight) {
            top = rectF.top
        } else if (cropArea.offsetY.value + top < -padding) {
            top = -cropArea.offsetY.value - padding
            cropArea.offsetY.value = -padding.roundToInt()
        } else {
            cropArea.offsetY.value += y.roundToInt()
        }

        val newRect = RectF(left, top, rectF.right, rectF.bottom)
        cropArea.rectF.value = RectF(0f, 0f, newRect.width(), newRect.height())
    }

    /// 左下
    fun dragLeftBottom(areaID: String, x: Float, y: Float) {
        val cropArea = cropAreas.firstOrNull { it.areaID == areaID } ?: return
        val rectF = cropArea.rectF.value

        var left = rectF.left + x
        if (rectF.right - left < minWidth) {
            left = rectF.left
        } else if (cropArea.offsetX.value + left < -padding) {
            left = -cropArea.offsetX.value - padding
            cropArea.offsetX.value = -padding.roundToInt()
        } else {
            cropArea.offsetX.value += x.roundToInt()
        }

        var bottom = rectF.bottom + y
        if (bottom - rectF.top < minHeight) {
            bottom = rectF.bottom
        }
        val newRect = RectF(left, rectF.top, rectF.right, bottom)
        cropArea.rectF.value = RectF(0f, 0f, newRect.width(), newRect.height())
    }

    /// 右下
    fun dragRightBottom(areaID: String, x: Float, y: Float) {
        val cropArea = cropAreas.firstOrNull { it.areaID == areaID } ?: return
        val rectF = cropArea.rectF.value

        // Right and bottom edges change only the size, so the offsets stay as they are.
        var right = rectF.right + x
        if (right - rectF.left < minWidth) {
            right = rectF.right
        }
        var bottom = rectF.bottom + y
        if (bottom - rectF.top < minHeight) {
            bottom = rectF.bottom
        }
        val newRect = RectF(rectF.left, rectF.top, right, bottom)
        cropArea.rectF.value = RectF(0f, 0f, newRect.width(), newRect.height())
    }

    fun dragCenter(areaID: String, x: Float, y: Float) {
        val cropArea = cropAreas.firstOrNull { it.areaID == areaID } ?: return
        // Each axis is handled on its own: going past -padding pins the offset there, pushing the
        // far edge past max + padding drops that axis's delta, otherwise the rounded delta is
        // added.
        if (cropArea.offsetX.value + x < -padding) {
            cropArea.offsetX.value = -padding.roundToInt()
        } else if (cropArea.offsetX.value + x + cropArea.rectF.value.width() >
            maxWidth + padding
        ) {
            /// 超出边界，不移动
        } else {
            cropArea.offsetX.value += x.roundToInt()
        }

        if (cropArea.offsetY.value + y < -padding) {
            cropArea.offsetY.value = -padding.roundToInt()
        } else if (cropArea.offsetY.value + y > maxHeight - cropArea.rectF.value.height() + padding) {
            /// 超出边界，不移动
        } else {
            cropArea.offsetY.value += y.roundToInt()
        }
    }

    /**
     * x and y are relative to the area's top-left. Zones are tested in order and the first match
     * wins, so where corner zones overlap on a small area the earlier corner is chosen; the rest
     * of the area gives DRAG_CENTER.
     */
    fun findDragCmd(areaID: String, x: Float, y: Float): Int {
        val cropArea = cropAreas.firstOrNull { it.areaID == areaID } ?: return DragCmd.DRAG_NONE;
        var cmd = DragCmd.DRAG_NONE;
        val rectF = cropArea.rectF.value
        // Define the bounds for corners
        val leftTopRect = RectF(
            -5f.dp, -5f.dp,
            cornerRadius * 2, cornerRadius * 2
        )
        val rightTopRect = RectF(
            rectF.width() - cornerRadius * 2, 0f,
            rectF.width(), cornerRadius * 2
        )
        val leftBottomRect = RectF(
            -5f.dp, rectF.height() - cornerRadius * 2,
            cornerRadius * 2, rectF.height() + 5f.dp
        )
        val rightBottomRect = RectF(
            rectF.width() - cornerRadius * 2, rectF.height() - cornerRadius * 2,
            rectF.width() + 5f.dp, rectF.height() + 5f.dp
        )

        val centerRect = RectF(
            0f, 0f,
            rectF.width(), rectF.height()
        )

        if (leftTopRect.contains(x, y)) {
            cmd = DragCmd.DRAG_LEFT_TOP;
        }else if(rightTopRect.contains(x, y)){
            cmd = DragCmd.DRAG_RIGHT_TOP;
        }else if(leftBottomRect.contains(x, y)){
            cmd = DragCmd.DRAG_LEFT_BOTTOM;
        }else if(rightBottomRect.contains(x, y)){
            cmd = DragCmd.DRAG_RIGHT_BOTTOM;
        }else if(centerRect.contains(x, y)){
            cmd = DragCmd.DRAG_CENTER;
        }
        return cmd;
    }

}
