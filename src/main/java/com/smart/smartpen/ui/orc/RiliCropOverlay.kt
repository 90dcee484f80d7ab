/*
 * Draws a set of crop rectangles over a full-size surface that reports taps. RiliCropView fills
 * its parent, passes each tap position to control.handleTap, and for each entry in
 * control.cropAreas places a RiliCropOverlay at that area's offset and at its rectF size. Pixel
 * values from the control are turned into dp for sizing. The overlay then paints a fill and four
 * border lines inside its own bounds.
 */
package com.smart.smartpen.ui.orc

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.smart.base.log.L

@Composable
private fun RiliCropOverlay(
    modifier: Modifier = Modifier,
    strokeWidthDp: Dp = 1.dp,
    borderColor: Color = Color.Red,
    padding: Float = 0f,
) {
    // Drawing calls take pixels, so the dp stroke width is converted once here with the current
    // density.
    val strokeWidth = with(LocalDensity.current) { strokeWidthDp.toPx() }
    Box(
        modifier = modifier.drawWithCache {
            // Draws a translucent fill and a border; the content itself is not drawn
            onDrawWithContent {
                // The fill is inset by padding on every side, so padding 0 covers the whole box.
                drawRect(
                    color = Color(0x45FF6524),
                    topLeft = Offset(padding, padding),
                    size = Size(size.width - padding * 2, size.height - padding * 2)
                )
                // Top edge; each line's stroke is centred on its path, so half of it falls outside
                // the inset rectangle.
                drawLine(
                    color = borderColor,
                    start = Offset(padding, padding),
                    end = Offset(size.width - padding, padding),
                    strokeWidth = strokeWidth
                )
                // Left edge.
                drawLine(
                    color = borderColor,
                    start = Offset(padding, padding),
                    end = Offset(padding, size.height - padding),
                    strokeWidth = strokeWidth
                )
                // Right edge.
                drawLine(
                    color = borderColor,
                    start = Offset(size.width - padding, padding),
                    end = Offset(size.width - padding, size.height - padding),
                    strokeWidth = strokeWidth
                )
                // Bottom edge.
                drawLine(
                    color = borderColor,
                    start = Offset(padding, size.height - padding),
                    end = Offset(size.width - padding, size.height - padding),
                    strokeWidth = strokeWidth
                )
            }
        }
    )
}

@Composable
fun RiliCropView(
    modifier: Modifier = Modifier,
    control: RiliCorpOverlayControl,
) {
    BoxWithConstraints(modifier = modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            // The offset is in pixels, relative to this box's top-left corner.
            detectTapGestures(onTap = { offset ->
                L.i("DevTag", "onTap: $offset")
                control.handleTap(offset)
            }
        )
    }) {
        val screenWidth = with(LocalDensity.current) { maxWidth.toPx() }
        val screenHeight = with(LocalDensity.current) { maxHeight.toPx() }
        for (area in control.cropAreas) {
            val rect = area.rectF
            val offsetX = area.offsetX
            val offsetY = area.offsetY
            // The rect holds pixels but width and height take Dp, so at density 2 a 300 px width
            // becomes 150 dp.
            val width = with(LocalDensity.current){ rect.value.width().toDp() }
            val height = with(LocalDensity.current){ rect.value.height().toDp() }
            RiliCropOverlay(modifier = Modifier
                .offset { IntOffset(x = offsetX.value, y = offsetY.value) }
                .width(width)
                .height(height))
        }
    }
}
