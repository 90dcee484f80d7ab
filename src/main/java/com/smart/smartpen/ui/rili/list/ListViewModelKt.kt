/*
 * Maps RiliType codes to display labels; unmatched values get the completed label.
 */
package com.smart.smartpen.ui.rili.list

fun Int.toTypeString(): String {
    return when (this) {
        RiliType.ALL -> "未来全部"
        RiliType.TODAY -> "今天"
        RiliType.WEEK -> "未来 7 天"
        else -> "已完成"
    }
}
