package com.smart.ben.draw.svg

import com.smart.ben.draw.Offset

/**
 * A point of an SVG path; toString gives "x,y" as path data expects.
 */
data class SvgPoint(val x: Float, val y: Float) {

    constructor(offset: Offset) : this(offset.x, offset.y)

    /**
     * The offset from origin to this point, as lowercase (relative) commands expect.
     */
    fun toRelativeCoordinates(origin: SvgPoint): String {
        return SvgPoint(x - origin.x, y - origin.y).toString()
    }

    override fun toString(): String {
        return "$x,$y"
    }
}
