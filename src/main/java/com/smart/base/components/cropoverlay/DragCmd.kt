/*
 * Int codes from findDragCmd naming the touched corner, the body, or nothing (-1).
 */
package com.smart.base.components.cropoverlay

object DragCmd {
    const val DRAG_NONE = -1
    const val DRAG_LEFT_TOP = 0
    const val DRAG_LEFT_BOTTOM = 1
    const val DRAG_RIGHT_TOP = 2
    const val DRAG_RIGHT_BOTTOM = 3
    const val DRAG_CENTER = 4
}
