package com.smart.ben.draw

/**
 * 待绘制区域
 * @param x 左上角点x
 * @param y 左上角点y
 * @param w 区域宽(相对值)
 * @param h 区域高(相对值)
 */
data class Area(
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float
)
