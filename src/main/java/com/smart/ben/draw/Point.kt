/*
 * Converts a Grid into an AndroidGrid, turning its color into ARGB.
 */
package com.smart.ben.draw

import androidx.compose.ui.graphics.toArgb

fun Grid.toAndroidGrid(): AndroidGrid {
    return AndroidGrid(start, rows, rowSpace, rowWidth, color.toArgb(), strokeWidth)
}
