/*
 * Draws a spinner of twelve white spokes on a Canvas and keeps it turning. A coroutine tied to the
 * composition adds one degree to a remembered angle on each loop and wraps it at 360. Each change
 * redraws the Canvas, which rotates the whole set of spokes by that angle about the centre.
 */
package com.smart.base.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.roundToInt

const val COUNT = 12 // 菊花数量

/**
 * 转转转 - ios 小菊花
 */
@Composable
fun IosLoading(modifier: Modifier = Modifier.size(40.dp)) {
    // The angle is kept across recompositions, and reading it inside the Canvas lambda is what
    // makes the drawing update as it changes.
    var progressValue by remember { mutableStateOf(0f) }
    LaunchedEffect(Unit) {
        while (isActive) {
            delay(6)// 每 6 毫秒旋转 1 度
            progressValue += 1f
            // Wrapping keeps the angle from 0 up to but not including 360, so a full turn takes
            // 360 loop passes of at least 6 ms each.
            if (progressValue >= 360f) {
                progressValue = 0f
            }
        }
    }
    Canvas(modifier) {
        // The stroke width is a sixteenth of the width and each spoke is a fifth of the height
        // long, so a 120 px square gives 7.5 px strokes 24 px long.
        val k = size.width / 16
        val l = (size.height / 5).roundToInt()
        withTransform({
            rotate(progressValue, center)
            translate(size.width / 2, size.height / 2)
        }) {
            val angle = 360f / COUNT
            repeat(COUNT) {
                withTransform({
                    rotate(angle * it, Offset(0f, 0f))
                    // This moves each spoke out from the centre so its start sits half a stroke
                    // inside the edge, which is y = -56.25 for a 120 px width.
                    translate(top = -size.width / 2 + k / 2)
                }) {
                    // Spoke i gets alpha 0.5 + i/24, so the spokes run from 0.5 up to about 0.96
                    // for the last one.
                    drawLine(
                        color = Color.White,
                        start = Offset(0f, 0f),
                        end = Offset(0f, l.toFloat()),
                        strokeWidth = k,
                        alpha = (1.0f * it / COUNT) * 0.5f + 0.5f // 从 0.5 逐渐递增
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFF)
@Composable
fun IosLoadingPreview() {
    IosLoading()
}
