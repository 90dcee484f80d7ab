/*
 * Plain value holder for a grid's origin, row count, row spacing and width.
 */
package com.weldavex.lib_pen.bean

data class GridInfo(
    val x: Float = 0F,
    val y: Float = 0F,
    val rows: Int = 0,
    val rowSpace: Float = 0F,
    val rowWidth: Float = 0F
)
