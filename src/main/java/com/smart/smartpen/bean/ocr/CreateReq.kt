package com.smart.smartpen.bean.ocr

import com.google.gson.annotations.SerializedName

/**
 * desc   : 创建语音任务请求
 */
data class CreateReq(
    @SerializedName("speech_url") val speechUrl: String, // 语音地址
    val format: String = "amr", // 语音格式
    val rate: Int = 16000, // 采样率
    val pid: Int = 80001, // pid
)
