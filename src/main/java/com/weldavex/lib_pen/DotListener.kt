/*
 * Receives each live pen dot after conversion to Dot.
 */
package com.weldavex.lib_pen

import com.weldavex.lib_pen.bean.Dot

interface DotListener {
    fun onReceiveDot(dot: Dot)
}
