package com.smart.smartpen.bean.calender

/**
 * @desc ：添加日历事项返回
 */
data class AddResult(
        val id: String = ""
)
