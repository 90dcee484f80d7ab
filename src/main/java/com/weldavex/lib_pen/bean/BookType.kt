/*
 * Integer codes 1 to 5 for the supported book kinds, each value distinct.
 */
package com.weldavex.lib_pen.bean

object BookType {
    const val A4 = 1
    const val A5 = 2
    const val A6 = 3
    const val WritePad = 4
    const val RiLi = 5
}
