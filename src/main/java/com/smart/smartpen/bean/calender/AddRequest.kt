package com.smart.smartpen.bean.calender

/**
 * @desc ：添加日历事项参数
 */
data class AddRequest(
        val date: String = "",
        val title: String = "",
        val content: String = ""
)
