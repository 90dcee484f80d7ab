package com.weldavex.lib_pen.bean

import com.weldavex.lib_pen.bean.BookType.A4
import com.weldavex.lib_pen.bean.BookType.A5
import com.weldavex.lib_pen.bean.BookType.A6
import com.weldavex.lib_pen.bean.BookType.RiLi
import com.weldavex.lib_pen.bean.BookType.WritePad

/**
 * 跟点读笔相关联的绘本信息
 * name 绘本的名字
 * pid 绘本的id
 * bookNo 绘本的bookOid
 * pageWidth 绘本每页的宽
 * pageHeight 绘本每页的高
 * total 绘本的页数
 * cmds 绘本的热区具体数据
 * grid 绘本点阵相关信息
 * write 书写的区域
 * canvas 绘本画布
 */
data class BookInfo(val name: String, val pid: String, val bookNo: Int, val pageWidth: Float, val pageHeight: Float
                     , val total: Int, val cmds: List<AreaCmd>, val grid: GridInfo, val write: Write, val draw: Write, val depict: Write
                     , val canvas: List<Canvas>, val date: String = ""
                     , val num: String = ""
                     //绘本的第一页
                     , val bookStartPage:Int = 1
                     , val startPage:Int = 1
                     , val videoURL:String = ""
                     , val dateOne:DateOne = DateOne()
                     , val dateRecord:DateRecord = DateRecord())

/**
 * Returns relativePage unchanged when the result would be negative; zero is kept. With
 * bookStartPage 5, relativePage 7 gives 3, and codePage(3) gives 7 back.
 */
fun BookInfo.realPage(relativePage: Int) =
    (relativePage - bookStartPage + 1).let { if (it >= 0) it else relativePage }

/**
 * 这里把实际页码+开始的页码-1得到码点处理的页码
 */

fun BookInfo.codePage(realPage: Int): Int = realPage + bookStartPage - 1


fun BookInfo.recordName(relativePage: Int, index: Int): String =
    if (isWritePad()) "手写板${index}录音" else "记事本第${realPage(relativePage)}页${index}录音"


fun BookInfo.day(): String = if (!isRiLi()) "" else date.split("-").last()
/**
 * Assumes date is split by "-" as year-month-day; index 1 throws if date has no "-".
 */
fun BookInfo.month(): String = if (!isRiLi()) "" else date.split("-")[1]

fun BookInfo.monthName(): String =
    if (!isRiLi()) "" else when (month()) {
        "01" -> "一月"
        "02" -> "二月"
        "03" -> "三月"
        "04" -> "四月"
        "05" -> "五月"
        "06" -> "六月"
        "07" -> "七月"
        "08" -> "八月"
        "09" -> "九月"
        "10" -> "十月"
        "11" -> "十一月"
        "12" -> "十二月"
        else -> ""
    }


fun BookInfo.year(): String = if (!isRiLi()) "" else date.split("-").first()

/**
 * Throws for non-RiLi books, because day() is then "".
 */
fun BookInfo.dayInt(): Int = day().toInt()

fun BookInfo.monthInt(): Int = month().toInt()
fun BookInfo.yearInt(): Int = year().toInt()

/**
 * 每本书显示的日期数量
 */
fun BookInfo.dateCount(): Int =
    if (leftPage()) 15
    else when (num.toIntOrNull() ?: 0) {
        28 -> 13
        29 -> 14
        30 -> 15
        31 -> 16
        else -> 0
    }

fun BookInfo.startDate(): Int = if (leftPage()) 1 else 16

/**
 * This is also true for non-RiLi books, since day() is then "".
 */
fun BookInfo.leftPage(): Boolean = day() != "16"

fun BookInfo.isWritePad() = bookNo == WritePad

fun BookInfo.isRiLi() = bookNo == RiLi
fun BookInfo.isA4() = bookNo == A4
fun BookInfo.isA5() = bookNo == A5


fun Int.a4() = this == A4
fun Int.a5() = this == A5
fun Int.a6() = this == A6
fun Int.rili() = this == RiLi
fun Int.writePad() = this == WritePad
