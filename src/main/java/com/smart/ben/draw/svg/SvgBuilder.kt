package com.smart.ben.draw.svg

import kotlin.math.roundToInt

/**
 * Collects strokes as SvgPathBuilder paths: moveTo opens a new path, lineTo and quadTo extend the
 * last one. build wraps all paths in one svg element.
 */
class SvgBuilder {

    private val paths = mutableListOf<SvgPathBuilder>()

    fun moveTo(point: SvgPoint, stroke: Float): SvgBuilder {
        paths.add(SvgPathBuilder(point, stroke.roundToInt()))
        return this
    }

    fun lineTo(point: SvgPoint): SvgBuilder {
        paths.lastOrNull()?.lineTo(point)
        return this
    }

    fun quadTo(control: SvgPoint, point: SvgPoint): SvgBuilder {
        paths.lastOrNull()?.quadTo(control, point)
        return this
    }

    fun build(width: Int, height: Int): String {
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"$width\" height=\"$height\" " +
                "fill=\"none\" stroke=\"#000000\">${paths.joinToString("")}</svg>"
    }

    fun clear() {
        paths.clear()
    }
}
