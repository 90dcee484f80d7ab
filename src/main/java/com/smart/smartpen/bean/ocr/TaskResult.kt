package com.smart.smartpen.bean.ocr

/**
 * desc   : 语音任务结果
 */
data class TaskResult(
    val result : List<String> = listOf(),
)
