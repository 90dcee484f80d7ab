/*
 * Three form-post calls share one pattern: build a map of string fields, post it with a Gson type
 * token for the wrapped result, and turn the reply into success or failure. Success needs code 0
 * and non-null data. Otherwise the raw reply is logged under the function's name, and its code,
 * message and data go to withFail.
 */
package com.smart.smartpen.api.message

import com.google.gson.reflect.TypeToken
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.message.DY
import com.smart.smartpen.bean.message.JFList
import com.smart.smartpen.bean.message.MessageList

/**
 * 消息列表
 * pageIndex, num
 */
const val API_MESSAGE_LIST = "https://app.pen-vendor.example/app/xx.php";

suspend fun messageList(pageIndex: Int, num: Int): CommonResult<MessageList> {

    // Both paging values are sent as text, e.g. pageIndex 2 and num 20 become the fields "2" and
    // "20".
    val data = mapOf(
        "pageIndex" to "$pageIndex",
        "num" to "$num"
    )

    val type = object : TypeToken<CommonResult<MessageList>>() {}.type

    val result = Http.postFormData<MessageList>(API_MESSAGE_LIST, type = type, parts = data)

    // let runs even when data is null, so the null check inside decides the outcome; a reply with
    // code 0 but no data still falls through to the failure path, carrying code 0.
    result.data.let {
        val code = result.code
        if (code == 0 && it != null) {
            return withSuccess(it)
        }
    }

    L.i("messageList", "messageList, ret: $result")
    return withFail(result.code, result.msg, result.data)
}

/**
 * 积分变动
 * pageIndex, num
 */
const val API_JF_LIST = "https://app.pen-vendor.example/app/jf.php";

suspend fun jfList(pageIndex: Int, num: Int): CommonResult<JFList> {

    val data = mapOf(
        "pageIndex" to "$pageIndex",
        "num" to "$num"
    )

    val type = object : TypeToken<CommonResult<JFList>>() {}.type

    // Same request shape as messageList; only the endpoint and the parsed result type differ.
    val result = Http.postFormData<JFList>(API_JF_LIST, type = type, parts = data)

    result.data.let {
        val code = result.code
        if (code == 0 && it != null) {
            return withSuccess(it)
        }
    }

    L.i("jfList", "jfList, ret: $result")
    return withFail(result.code, result.msg, result.data)
}

/**
 * dy.php
 * id
 */
const val API_DY = "https://app.pen-vendor.example/app/dy.php";

suspend fun dy(id: String): CommonResult<DY> {

    // The id is passed through unchanged, with no trimming or empty check before the request.
    val data = mapOf(
        "id" to id
    )

    val type = object : TypeToken<CommonResult<DY>>() {}.type

    val result = Http.postFormData<DY>(API_DY, type = type, parts = data)

    result.data.let {
        val code = result.code
        if (code == 0 && it != null) {
            return withSuccess(it)
        }
    }

    L.i("dy", "dy, ret: $result")
    return withFail(result.code, result.msg, result.data)
}
