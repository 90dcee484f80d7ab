/*
 * Holds one calendar entry; every field defaults to an empty string, so a value left unset reads
 * as "" rather than null.
 */
package com.smart.smartpen.bean.calender

/**
 * Date, time, duration and state are all plain text, so callers must parse them before comparing
 * or calculating.
 */
data class CalendarItem(
        val id: String = "", // 1645425698458456065
        val title: String = "", //  学习
        val content: String = "", //  学习1-3课-1-5课
        val duration: String = "", // 0:5:0:0分钟
        val url: String = "", //不一定有
        val state: String = "", // 10
        val date: String = "", //  2023-04-11
        val time: String = "", // 00:00
        val alarm: String = "", //  无
        val repeat: String = "", // 无
        val address: String = "", //  北京市北京市东城区天安门广场
        val pic: String = ""
)
