/*
 * Pairs a day value with a rectangular region.
 */
package com.weldavex.lib_pen.bean

import android.graphics.RectF

data class RecordCommand(val day: Int, val rectF: RectF)
