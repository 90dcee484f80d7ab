/*
 * Immutable record of three string fields, each optional when constructed.
 */
package com.weldavex.lib_pen.bean

data class Canvas(
    val id: String = "",
    val pic: String = "",
    val thumbnail: String = ""
)
