/*
 * Receives converted offline dots and read progress as current and total.
 */
package com.weldavex.lib_pen

import com.weldavex.lib_pen.bean.Dot

interface OffDotListener {

    fun onReceiveOffDot(dot: Dot)

    fun onReceiveOffDotProgress(cur: Int, total: Int)
}
