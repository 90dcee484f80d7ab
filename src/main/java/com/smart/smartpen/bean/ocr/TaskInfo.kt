package com.smart.smartpen.bean.ocr

import com.google.gson.annotations.SerializedName

/**
 * desc   : 语音任务信息
 */
data class TaskInfo(
    @SerializedName("task_status") val taskStatus: String = "", // 语音任务状态
    @SerializedName("task_result") val taskResult: TaskResult?, // 语音任务结果
)
