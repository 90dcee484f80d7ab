/*
 * Receives path-building steps as offsets: moves, straight lines and quadratic curves.
 */
package com.smart.ben.draw

interface PathCreateListener {
    fun moveTo(point: Offset)
    fun lineTo(point: Offset)
    fun quadTo(start: Offset, control: Offset)
}
