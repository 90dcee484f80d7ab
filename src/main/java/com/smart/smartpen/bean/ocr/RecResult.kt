package com.smart.smartpen.bean.ocr

/**
 * desc   : 语音识别结果
 */
data class RecResult(
    val status: String = "Failure",
    val result: String = "",
)
