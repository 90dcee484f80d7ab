/*
 * Holds a mutable point with drawing attributes; set overwrites position, type, r and offset in
 * place, leaving color and wid unchanged.
 */
package com.smart.ben.draw

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

data class OriginPoint(
    var x: Int,
    var y: Int,
    var type: Int = 0,
    var r: Int = 0,
    var offset: Int = 0,
    var color: Int = Color.Black.toArgb(),
    var wid: Int = 0
) {
    fun set(x: Int, y: Int, type: Int = 0, r: Int = 0, offset: Int = 0) {
        this.x = x
        this.y = y
        this.type = type
        this.r = r
        this.offset = offset
    }
}
