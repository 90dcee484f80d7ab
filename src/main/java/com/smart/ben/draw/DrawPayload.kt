/*
 * Drawing record with a white background, unit size, paths, a background URL and a point count.
 */
package com.smart.ben.draw

data class DrawPayload(
    val bg: String = "#FFFFFF",
    val w: Float = 1f,
    val h: Float = 1f,
    val paths: MutableList<PathPayload> = mutableListOf(),
    val bgURL: String = "",
    var count: Int = 0
)
