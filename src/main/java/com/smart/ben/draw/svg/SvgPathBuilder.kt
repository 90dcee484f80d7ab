/*
 * Builds the markup for one SVG path element out of line and quadratic segments. Each segment is
 * written relative to the previous end point, which is kept in lastPoint. When a call repeats the
 * previous command, the letter is left out, since SVG lets a command carry on across several
 * segments. toString puts an absolute move to the start point in front.
 */
package com.smart.ben.draw.svg

class SvgPathBuilder(
    private val startPoint: SvgPoint,
    private val stroke: Int = 3,
    color: String = "#000000"
) {

    companion object {
        const val SVG_LINE = 'l'
        const val SVG_QUAD = 'q'
        const val SVG_MOVE = 'M'
    }

    private val sb: StringBuilder = StringBuilder()
    private var lastPoint: SvgPoint = startPoint // 要使用 相对坐标
    private var prevCmd = SVG_MOVE

    fun lineTo(point: SvgPoint): SvgPathBuilder {
        if (prevCmd != SVG_LINE) {
            sb.append(SVG_LINE)
        }
        sb.append(point.toRelativeCoordinates(lastPoint)).append(" ")
        lastPoint = point
        prevCmd = SVG_LINE
        return this
    }

    fun quadTo(control: SvgPoint, point: SvgPoint): SvgPathBuilder {
        if (prevCmd != SVG_QUAD) {
            sb.append(SVG_QUAD)
        }
        // Both the control point and the end point are measured from the same lastPoint, as the
        // lowercase q command expects.
        sb.append(control.toRelativeCoordinates(lastPoint)).append(" ")
            .append(point.toRelativeCoordinates(lastPoint)).append(" ")
        lastPoint = point
        prevCmd = SVG_QUAD
        return this
    }

    override fun toString(): String {
        return "<path stroke-width=\"$stroke\" d=\"${SVG_MOVE}$startPoint$sb\"/>"
    }
}
