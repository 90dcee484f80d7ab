package com.smart.smartpen.bean.ocr

/**
 * desc   : 文字位置
 */
data class Location(val left: Int = 0, val top: Int = 0, val width: Int = 0, val height: Int = 0)
