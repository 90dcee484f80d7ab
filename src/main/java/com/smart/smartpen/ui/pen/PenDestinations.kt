/*
 * Holds the fixed route names for the pen detail page and three repair pages.
 */
package com.smart.smartpen.ui.pen

object PenDestinations {
    const val PEN_DETAIL = "pen_detail"
    const val PEN_REPAIR1 = "pen_repair1"
    const val PEN_REPAIR2 = "pen_repair2"
    const val PEN_REPAIR3 = "pen_repair3"
}
