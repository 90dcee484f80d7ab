/*
 * Global buffer that keeps Dot values in order until clear empties it.
 */
package com.weldavex.lib_pen

import com.weldavex.lib_pen.bean.Dot

object PreDot {

    var flag = false

    val dots = mutableListOf<Dot>()

    fun record(dot: Dot) {
        dots.add(dot)
    }

    fun clear() {
        dots.clear()
    }
}
