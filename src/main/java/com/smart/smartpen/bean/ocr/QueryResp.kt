package com.smart.smartpen.bean.ocr

import com.google.gson.annotations.SerializedName

/**
 * desc   : 查询语音结果
 */
data class QueryResp(
    @SerializedName("tasks_info") val tasksInfo: List<TaskInfo> = listOf(), // 语音任务信息
)
