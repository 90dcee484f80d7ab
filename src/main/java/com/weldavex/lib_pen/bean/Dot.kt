/*
 * One pen point: float coordinates, type, book number, page and integer book size, with two
 * trailing fields that default to zero.
 */
package com.weldavex.lib_pen.bean

data class Dot(
    val x: Float,
    val y: Float,
    val type: Int,
    val bookNo: Int,
    val currentPage: Int,
    val bookWidth: Int,
    val bookHeight: Int,
    val offset: Int = 0,
    val reserved1: Int = 0
)
