package com.smart.smartpen.bean.ocr

import com.google.gson.annotations.SerializedName

/**
 * desc   : 查询语音请求
 */
data class QueryReq(
    @SerializedName("task_ids") val taskIds: List<String> = listOf(), // 语音任务id列表
)
