/*
 * Builds a shape made of evenly spaced rectangles across the full height, for drawing dotted
 * lines.
 */
package com.smart.base.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

data class DottedShape(val step: Dp) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline.Generic {
        val path = Path()
        val stepPx = with(density) { step.toPx() }
        // The step is rounded to a whole count so the dots fill the width exactly; with a 100px
        // width and a 30px step, 3.33 rounds to 3. If the width is less than half a step, the
        // count is 0 and the loop adds nothing.
        val stepCount = (size.width / stepPx).roundToInt()
        // Continuing the example, each step becomes 33.33px, so each dot is 16.67px wide.
        val realStepPx = size.width / stepCount
        // Each dot fills the first half of its step
        val itemSize = Size(realStepPx / 2, size.height)
        for (i in 0 until stepCount) {
            path.addRect(
                Rect(offset = Offset(realStepPx * i, 0f), size = itemSize)
            )
        }
        path.close()
        return Outline.Generic(path)
    }
}
