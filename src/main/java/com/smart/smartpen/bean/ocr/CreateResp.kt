package com.smart.smartpen.bean.ocr

/**
 * desc   : 创建语音响应
 */
data class CreateResp(
    val task_id: String //  语音任务id
)
