package com.smart.smartpen.bean.ocr

/**
 * desc   : 文字结果
 */
data class WordsResult(val words : String, val location : Location)
