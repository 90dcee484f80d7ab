/*
 * Converts pen dots between AFDot, Dot and a comma-separated text line, and sorts them by action
 * and command area.
 */
@file:JvmName("DotKt")

package com.weldavex.lib_pen.bean

import android.graphics.RectF
import com.galvero.structure.AFDot

const val PEN_ACTION_DOWN = 1

const val PEN_ACTION_UP = 2


fun AFDot.toDot() = Dot(
    X, Y, type,
    book_no, page,
    book_width, book_height,
    mOffset, reserved1
)

fun Dot.toAFDot() = AFDot(x, y, currentPage, type, offset, bookNo, bookWidth, bookHeight).apply {
    reserved1 = this@toAFDot.reserved1
}

fun Dot.command() = DotCommand.get().getCommand(x, y)

fun Dot.recordCommand() = DotCommand.get().getRecordCommand(x, y)

/**
 * Centers a width-by-height rectangle on (x, y); for example, area(10, 10, 4, 2) spans 8 to 12
 * horizontally and 9 to 11 vertically.
 */
fun area(x: Float, y: Float, width: Float, height: Float): RectF {
    return RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2)
}

/**
 * 是否是笔停止
 */
fun Dot.actionUP() = type == PEN_ACTION_UP

fun Dot.toFileString(): String {
    return "$x,$y,$type\n"
}

/**
 * Only x, y and type are stored in the line, so the caller must supply the book and page values; a
 * malformed line throws.
 */
fun String.fromFileString(
    bookNo: Int,
    currentPage: Int,
    bookWidth: Int,
    bookHeight: Int
): Dot {
    val s = split(",")
    return Dot(
        s[0].toFloat(), s[1].toFloat(), s[2].toInt(),
        bookNo = bookNo,
        currentPage = currentPage,
        bookWidth = bookWidth,
        bookHeight = bookHeight
    )
}
