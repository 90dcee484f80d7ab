/*
 * Integer codes zero to four for five eraser width levels.
 */
package com.smart.ben.draw

object EraserWidth {
    const val H1 = 0
    const val H2 = 1
    const val H3 = 2
    const val H4 = 3
    const val H5 = 4
}
