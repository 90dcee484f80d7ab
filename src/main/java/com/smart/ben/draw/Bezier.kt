/*
 * Holds one cubic Bezier segment and estimates its arc length. set replaces all four points in
 * place, so one instance can be reused for many segments; length samples the curve at eleven
 * evenly spaced t values and adds up the straight distances between neighbouring samples.
 */
package com.smart.ben.draw

import kotlin.math.sqrt

internal class Bezier(
    private var startPoint: Offset = Offset.Zero,
    private var control1: Offset = Offset.Zero,
    private var control2: Offset = Offset.Zero,
    private var endPoint: Offset = Offset.Zero
) {

    fun set(startPoint: Offset, control1: Offset, control2: Offset, endPoint: Offset) {
        this.startPoint = startPoint
        this.control1 = control1
        this.control2 = control2
        this.endPoint = endPoint
    }

    /**
     * Chord approximation: for example, a segment from (0,0) to (10,0) with its controls on that
     * line gives ten steps that add up to about 10.
     */
    fun length(): Float {
        var length = 0F
        var x: Double? = null
        var y: Double? = null
        for (i in 0..10) {
            val t = i.toFloat() / 10
            val x2 = point(t, startPoint.x, control1.x, control2.x, endPoint.x)
            val y2 = point(t, startPoint.y, control1.y, control2.y, endPoint.y)
            if (i > 0) {
                length += sqrt((x2 - x!!) * (x2 - x!!) + (y2 - y!!) * (y2 - y!!)).toFloat()
            }
            x = x2
            y = y2
        }
        return length
    }

    /**
     * Evaluates the cubic Bernstein form for one coordinate at t.
     */
    private fun point(
        t: Float,
        start: Float,
        c1: Float,
        c2: Float,
        end: Float
    ): Double {
        val d = t.toDouble()
        return (start * (1 - d) * (1 - d) * (1 - d)
                + 3.0 * c1 * (1 - d) * (1 - d) * d
                + 3.0 * c2 * (1 - d) * d * d
                + end * t * t * t)
    }
}
