/*
 * Bundles a color string, a float width, wid and mutable offsets.
 */
package com.smart.ben.draw

data class PathPayload(
    val c: String,
    val w: Float,
    val wid: Int = 0,
    val p: MutableList<Offset>
)
