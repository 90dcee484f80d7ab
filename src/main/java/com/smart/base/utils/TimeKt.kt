/*
 * Turns millisecond timestamps and "date time" strings into parts, durations and Chinese-style
 * labels. The String helpers split on spaces, colons, hyphens or the characters 年月日, and any input
 * that does not match the expected shape comes back unchanged, as 0, or as false.
 */
package com.smart.base.utils

import com.smart.base.log.L
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 按指定格式格式化毫秒时间戳
 */
fun Long.timeFormat(format: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(format).format(Date(this))

/**
 * An empty string formats as timestamp 0, and a non-numeric one throws NumberFormatException from
 * toLong.
 */
fun String.timeFormat(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    L.i("time_format", "timeFormat: ${if (this.isEmpty()) 0L else this.toLong()}")
    return if (this.isEmpty()) {
        0L.timeFormat(format)
    } else {
        this.toLong().timeFormat(format)
    }
}

/**
 * Returns the text before the first space, so "d 13:45:30" gives "d".
 */
fun String.yearMonthDay(): String {
    val split = split(" ")
    return if (split.size > 1) split[0] else this
}

/**
 * Keeps the first two time fields, so "d 13:45:30" gives "13:45".
 */
fun String.hourMinute(): String {
    val split = split(" ")
    return if (split.size > 1) {
        val split1 = split[1].split(":")
        split1.take(2).joinToString(":")
    } else {
        this
    }
}

/**
 * With a space, the time part needs three fields: "d 1:02:03" gives 3723000; without one, "1:02"
 * is read as minutes:seconds, giving 62000.
 */
fun String.formatToLong(): Long {
    val split = split(" ")
    if (split.size > 1) {
        val split1 = split[1].split(":")
        if (split1.size > 2) {
            return split1[0].toInt() * 60 * 60 * 1000L + split1[1].toInt() * 60 * 1000L + split1[2].toInt() * 1000L
        } else {
            return 0
        }
    } else {
        val split1 = split(":")
        if (split1.size == 2) {
            return split1[0].toInt() * 60 * 1000L + split1[1].toInt() * 1000L
        } else if (split1.size > 2) {
            return split1[0].toInt() * 60 * 60 * 1000L + split1[1].toInt() * 60 * 1000L + split1[2].toInt() * 1000L
        } else {
            return 0
        }
    }
}

/**
 * "Y-M-D" becomes "Y年M月D日"; any other number of hyphen parts is returned as is.
 */
fun String.format(): String {
    val splitFormat = split("-")
    if (splitFormat.size == 3) {
        return splitFormat[0] + "年" + splitFormat[1] + "月" + splitFormat[2] + "日"
    }
    return this
}

fun String.isToday(): Boolean {
    // "Y年M月D日" splits into four parts, the last being empty after 日.
    val dateSplit = split("年", "月", "日")
    if (dateSplit.size == 4) {
        try {
            val year = dateSplit[0].toInt()
            val month = dateSplit[1].toInt()
            val day = dateSplit[2].toInt()
            val calendar = Calendar.getInstance()
            val nowYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, hence the added 1.
            val nowMonth = calendar.get(Calendar.MONTH) + 1
            val nowDay = calendar.get(Calendar.DAY_OF_MONTH)
            return year == nowYear && month == nowMonth && day == nowDay
        } catch (e: Exception) {
            return false
        }
    }
    return false
}

fun Int.monthString() = when (this) {
    1 -> "一月"
    2 -> "二月"
    3 -> "三月"
    4 -> "四月"
    5 -> "五月"
    6 -> "六月"
    7 -> "七月"
    8 -> "八月"
    9 -> "九月"
    10 -> "十月"
    11 -> "十一月"
    12 -> "十二月"
    else -> ""
}
