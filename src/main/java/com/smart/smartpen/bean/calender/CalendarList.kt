/*
 * Pairs calendar items with a total count; the list is nullable even though it defaults to empty.
 */
package com.smart.smartpen.bean.calender

data class CalendarList(
        val list: List<CalendarItem>? = emptyList(),
        val total: Int = 0
)
