/*
 * Immutable position and size, with every field defaulting to zero.
 */
package com.weldavex.lib_pen.bean

data class Write(
    val x: Float = 0F,
    val y: Float = 0F,
    val width: Float = 0F,
    val height: Float = 0F
)
