/*
 * Describes a grid of rows from a start offset with fixed spacing and width, drawn light gray at
 * stroke width 2 by default.
 */
package com.smart.ben.draw

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

data class AndroidGrid(
    val start: Offset,
    val rows: Int,
    val rowSpace: Float,
    val rowWidth: Float,
    val color: Int = Color.LightGray.toArgb(),
    val strokeWidth: Float = 2f
)
