/*
 * Draws and drives a set of crop rectangles in Compose. CropView measures its box in pixels and
 * passes the size to the CorpOverlayControl. It then places one CropOverlay per entry in
 * control.cropAreas, positioned and sized from that area's offset and rectF. Each tap or drag
 * start is mapped to a command number by control.findDragCmd, and the matching control method
 * deletes, resizes or moves the area. CropOverlay itself only paints: a tinted fill, a dashed
 * border inset by padding, and icons at the corners.
 */
package com.smart.base.components.cropoverlay

import android.graphics.BitmapFactory
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import com.smart.base.R
import com.smart.base.utils.BitmapUtil
import kotlin.math.roundToInt

// 单个裁剪区域：半透明背景、虚线边框，以及缩放和删除图标
@Composable
private fun CropOverlay(
    modifier: Modifier = Modifier,
    padding: Float = 20f,
    strokeWidth: Float = 3f,
    borderColor: Color = Color.Red
) {
    // The resources are used only to decode the two icon drawables below.
    val context = LocalContext.current
    val resources = context.resources

    // The icon squares scale with padding: with the default 20, the resize icon is 30 px and the
    // delete icon is 40 px. The same sizes place the icons in the draw block.
    val resizeSize = padding * 1.5f
    val deleteSize = padding * 2
    // remember has no keys, so each bitmap is decoded and sized once for this overlay. A later
    // change to padding does not resize the icons.
    val resizeImage = remember {
        val resizeBitmap = BitmapFactory.decodeResource(resources, R.drawable.crop_resize)
        // The decoded bitmap is passed with a target width and height of resizeSize rounded to an
        // int, and a radius of 0f.
        mutableStateOf(BitmapUtil.roundedRectangleBitmap(resizeBitmap,
            resizeSize.roundToInt(), resizeSize.roundToInt(), 0f).asImageBitmap())
    }
    val deleteImage = remember {
        val deleteBitmap = BitmapFactory.decodeResource(resources, R.drawable.crop_delete)
        mutableStateOf(BitmapUtil.roundedRectangleBitmap(deleteBitmap,
            deleteSize.roundToInt(), deleteSize.roundToInt(), 0f).asImageBitmap())
    }

    // The Box has no children. Everything visible comes from the draw lambda, and the modifier's
    // size sets the area the painting covers.
    Box(
        modifier = modifier
            .drawWithCache {
                onDrawWithContent {
                    // The fill is inset by padding on every side. For a 200×100 overlay with
                    // padding 20, it is drawn at (20,20) with size 160×60, leaving room for the
                    // icons that overhang the border.
                    drawRect(
                        color = Color(0x45FF6524),
                        topLeft = Offset(padding, padding),
                        size = Size(size.width - padding * 2, size.height - padding * 2),
                    )

                    // The four dashed edges are drawn in the order top, left, right, bottom. The
                    // dash pattern repeats 15 px on, 10 off, 10 on, 10 off.
                    drawLine(
                        color = borderColor,
                        start = Offset(padding.toFloat(), padding.toFloat()),
                        end = Offset(size.width - padding, padding.toFloat()),
                        strokeWidth = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(15f, 10f, 10f, 10f), 0f
                        )
                    )
                    drawLine(
                        color = borderColor,
                        start = Offset(padding.toFloat(), padding.toFloat()),
                        end = Offset(padding.toFloat(), size.height - padding),
                        strokeWidth = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(15f, 10f, 10f, 10f), 0f
                        )
                    )
                    drawLine(
                        color = borderColor,
                        start = Offset(size.width - padding, padding.toFloat()),
                        end = Offset(size.width - padding, size.height - padding),
                        strokeWidth = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(15f, 10f, 10f, 10f), 0f
                        )
                    )
                    drawLine(
                        color = borderColor,
                        start = Offset(padding.toFloat(), size.height - padding),
                        end = Offset(size.width - padding, size.height - padding),
                        strokeWidth = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(15f, 10f, 10f, 10f), 0f
                        )
                    )
                    // This is the top-left resize handle, 8 px in from the corner. It matches
                    // command 0 in CropView.
                    drawImage(
                        image = resizeImage.value,
                        topLeft = Offset(8f, 8f)
                    )
                    // This is the bottom-left handle (command 1). For a height of 100 and an icon
                    // of 30, its top is at 100 − 30 − 8 = 62.
                    drawImage(
                        image = resizeImage.value,
                        topLeft = Offset(8f, size.height - resizeSize - 8f)
                    )
                    // The delete icon sits flush in the top-right corner (command 2), with no 8 px
                    // inset.
                    drawImage(
                        image = deleteImage.value,
                        topLeft = Offset(size.width - (deleteSize), 0f)
                    )
                    // This is the bottom-right resize handle (command 3).
                    drawImage(
                        image = resizeImage.value,
                        topLeft = Offset(size.width - resizeSize - 8f, size.height - resizeSize - 8f)
                    )
                }
            }
    )
}

//Resizeable and movable background overlay view;
// Crop操作中:一般是多个区域的操作和删除
@Composable
fun CropView(
    modifier: Modifier = Modifier,
    control: CorpOverlayControl
) {
    // BoxWithConstraints supplies maxWidth and maxHeight, which are the bounds the crop areas live
    // in.
    BoxWithConstraints(
        modifier = modifier.fillMaxSize()
    ) {

        //当前操作的类型：0 左上, 1 左下, 2 删除, 3 右下, 4 移动, -1 无
        var dragCmd = -1

        //当前操作的动态层级关系,默认是第一个区域，在开始拖动时，可以动态调整顺序
        var zIndexID = remember { mutableStateOf(control.cropAreas.firstOrNull()?.areaID ?: "") }

        //使用maxWidth和maxHeight之后，marxWidth是Dp单位，需要转换成像素
        val boxWidth = with(LocalDensity.current) { maxWidth.toPx() }
        val boxHeight = with(LocalDensity.current) { maxHeight.toPx() }

        // This runs on every composition, before the areas are emitted, so the control always has
        // the current bounds in pixels.
        control.updateBoxSize(boxWidth, boxHeight)

        // Each area is keyed by its areaID in every control call, and its rectF is in pixels.
        control.cropAreas.forEach { state ->
            val width = with(LocalDensity.current) { state.rectF.value.width().toDp() }
            // The pixel sizes are converted to Dp, so the overlay's laid-out size in pixels equals
            // the rect's size.
            val height = with(LocalDensity.current) { state.rectF.value.height().toDp() }

            CropOverlay(
                modifier = Modifier
                    .offset {
                        // The offset is read in the lambda at placement time, in whole pixels from
                        // the area state.
                        IntOffset(
                            state.offsetX.value,
                            state.offsetY.value
                        )
                    }
                    .zIndex(if (zIndexID.value == state.areaID) 1f else 0f)
                    .width(width)
                    .height(height)
                    .pointerInput(state) {
                        // Tap coordinates are local to this overlay. A result of 2 means the
                        // delete icon was hit.
                        detectTapGestures(
                            onTap = { tapOffset ->
                                dragCmd = control.findDragCmd(state.areaID, tapOffset.x, tapOffset.y)
                                if (dragCmd == 2) {
                                    control.deleteCropArea(state.areaID)
                                }
                            }
                        )
                    }
                    .pointerInput(state) {
                        // The command is fixed once, from the touch-down point, and is then used
                        // for every drag delta. The dragged area's ID also raises it above the
                        // others through zIndex. A cancel resets the command to -1. A normal end
                        // leaves it unchanged until the next start overwrites it.
                        detectDragGestures(
                            onDragStart = { dragOffset ->
                                dragCmd = control.findDragCmd(state.areaID, dragOffset.x, dragOffset.y)
                                zIndexID.value = state.areaID
                            },
                            onDragCancel = {
                                dragCmd = -1
                            }
                        ) { change, dragAmount ->
                            change.consume()
                            // Commands 2 and -1 match no branch, so a drag that starts on the
                            // delete icon or on no handle changes nothing. The change is still
                            // consumed.
                            when (dragCmd) {
                                0 -> {
                                    control.dragLeftTop(state.areaID, dragAmount.x, dragAmount.y)
                                }
                                1 -> {
                                    control.dragLeftBottom(state.areaID, dragAmount.x, dragAmount.y)
                                }
                                3 -> {
                                    control.dragRightBottom(state.areaID, dragAmount.x, dragAmount.y)
                                }
                                4 -> {
                                    // Command 4 moves the whole area by the drag delta.
                                    control.dragCenter(state.areaID, dragAmount.x, dragAmount.y)
                                }
                            }
                        }
                    },
                padding = control.padding
            )
        }
    }
}

/**
 * The preview renders CropView with a control from rememberCropOverlayControl using its defaults.
 */
@Composable
@Preview
fun CropOverlayPreview() {
    CropView(
        control = rememberCropOverlayControl(),
    )
}
