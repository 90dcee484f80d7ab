/*
 * Settings for ruled lines: origin, count, spacing, length, color and stroke width.
 */
package com.smart.ben.draw

import androidx.compose.ui.graphics.Color

data class Grid constructor(
    val start: Offset,
    val rows:Int,
    val rowSpace: Float,
    val rowWidth: Float,
    val color: Color=Color.LightGray,
    val strokeWidth:Float=2.0f
)
