/*
 * Renders a drawing surface whose content, input and overlays are all driven by a DrawController.
 * DrawBox hosts its Compose content inside a ComposeView wrapped by AndroidView, so the controller
 * can be handed that View once it enters composition. Canvas size, drag positions and drag ends
 * flow into the controller, while its state flows are collected here to pick which layers to paint
 * and which overlay rows to show. StrokeBox and text render the current colour and stroke-width
 * level as a sample line plus a label.
 */
package com.smart.ben.draw

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.smart.base.theme.SmartPenTheme

@Composable
fun DrawBox(
    modifier: Modifier = Modifier,
    controller: DrawController = rememberDrawController()
) {
    // The factory runs when the AndroidView is first created, so the ComposeView and its
    // setContent block are built once; later changes reach the screen through the collected flows.
    AndroidView(
        factory = {
            ComposeView(it).apply {
                setContent {
                    // Keyed on Unit, this effect runs once when the content enters composition,
                    // giving the controller the hosting ComposeView before any further work.
                    LaunchedEffect(Unit) {
                        controller.attachView(this@apply)
                    }
                    val measurer = rememberTextMeasurer()
                    BoxWithConstraints(modifier) {
                        // Called on every recomposition of this scope, so the controller always
                        // holds the current bounds in pixels; each dp value is converted with the
                        // current density, e.g. 360.dp at density 3 gives 1080f.
                        controller.updateCanvasSize(
                            with(LocalDensity.current) { maxWidth.toPx() },
                            with(LocalDensity.current) { maxHeight.toPx() }
                        )
                        val bgColor by controller.bgColor.collectAsState()
                        val showGrid by controller.showGrid.collectAsState()
                        val bgBitmap by controller.bgBitmap.collectAsState()
                        val cropView by controller.cropView.collectAsState()
                        Canvas(
                            modifier = Modifier
                                .pointerInput(Unit) {
                                    detectDragGestures(
                                        onDragStart = { },
                                        onDragEnd = { controller.endDrag() },
                                        onDragCancel = { controller.endDrag() },
                                        onDrag = { change, _ ->
                                            controller.drag(change.position)
                                        }
                                    )
                                }
                                .fillMaxSize()
                        ) {
                            // Layers paint in the order listed, each over the previous:
                            // background, optional grid, drawRiLiBackground unless cropView is
                            // set, then drawDepict, draw, and the eraser last so it sits on top.
                            if (bgBitmap.bitmap != null) {
                                with(controller) { drawBackground() }
                            } else {
                                with(controller) { drawBackground() }
                            }
                            if (showGrid) {
                                with(controller) { drawGrid() }
                            }
                            if (!cropView) {
                                with(controller) { drawRiLiBackground(measurer) }
                            }
                            with(controller) { drawDepict(measurer) }
                            with(controller) { draw() }
                            with(controller) { drawEraser() }
                        }

                        // The header row is composed only while showTop is true; its start and end
                        // padding come from the controller instead of fixed values.
                        val showTop by controller.showTop.collectAsState()
                        if (showTop) {
                            val topPadStart by controller.topLeft.collectAsState()
                            val topPadEnd by controller.topRight.collectAsState()
                            Row(
                                Modifier
                                    .align(Alignment.TopStart)
                                    .height(64.dp)
                                    .padding(start = topPadStart, end = topPadEnd),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                val paintColor by controller.paintColor.collectAsState()
                                val strokeWidth by controller.strokeWidth.collectAsState()
                                val title by controller.title.collectAsState()
                                val thumbnail by controller.thumbnail.collectAsState()
                                // Thumbnail mode shrinks the title from 22.sp to 12.sp and hides
                                // the stroke sample.
                                val fontSize = if (thumbnail) 12.sp else 22.sp
                                Text(
                                    text = title,
                                    color = SmartPenTheme.colors.fontMain,
                                    fontSize = fontSize,
                                    fontWeight = FontWeight.Bold
                                )
                                // The weighted spacer takes all leftover width, pushing the stroke
                                // sample to the row's end edge.
                                Spacer(Modifier.weight(1f))
                                if (!thumbnail) {
                                    StrokeBox(paintColor, strokeWidth)
                                }
                            }
                        }

                        val showInfo by controller.showInfo.collectAsState()
                        // The footer is drawn at 80% opacity and anchored to the bottom-left.
                        if (showInfo) {
                            Row(
                                Modifier
                                    .align(Alignment.BottomStart)
                                    .height(42.dp)
                                    .alpha(alpha = 0.8f)
                                    .padding(horizontal = 12.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                val paintColor by controller.paintColor.collectAsState()
                                val strokeWidth by controller.strokeWidth.collectAsState()
                                StrokeBox(paintColor, strokeWidth)
                                Spacer(Modifier.weight(1f))
                                val page by controller.currentPage.collectAsState()
                                // The page number appears only when it is above zero, so a page of
                                // 0 or below leaves the footer's end empty.
                                if (page > 0) {
                                    Text(
                                        text = page.toString(),
                                        color = SmartPenTheme.colors.fontTitle,
                                        fontSize = 14.sp,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        },
        modifier = modifier
    )
}

/**
 * Emits three siblings into the caller's layout: a 32.dp-wide box showing a horizontal sample
 * line, a 4.dp gap, and the width label in the same colour. The line is centred vertically, so in
 * a box 42px tall it runs at y = 21 from the left edge to the right edge. Its thickness is
 * strokeWidth.wid2px(), so the level number, not a pixel count, is what callers pass.
 */
@Composable
fun StrokeBox(color: Color, strokeWidth: Int) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(32.dp)
            .drawBehind {
                val height = size.height
                val width = size.width
                drawLine(
                    color = color,
                    start = Offset(0f, height / 2),
                    end = Offset(width, height / 2),
                    strokeWidth = strokeWidth.wid2px()
                )
            }
    )
    Spacer(Modifier.width(4.dp))
    Text(
        text = text(strokeWidth),
        color = color,
        fontSize = 14.sp
    )
}

/**
 * Maps the stroke level to one of four fixed labels: 0, 1 and 2 each get their own, and any other
 * value, including negatives, falls to the last one.
 */
fun text(strokeWidth: Int): String {
    return when (strokeWidth) {
        0 -> "笔尖细"
        1 -> "笔尖中"
        2 -> "笔尖粗"
        else -> "笔尖超粗"
    }
}
