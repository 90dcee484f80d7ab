/*
 * Paging and error constants, plus helpers that build CommonResult replies in the backend's text
 * form.
 */
package com.smart.base.api

import com.smart.base.log.L

/**
 * 页大小
 */
const val PAGE_SIZE: Int = 20

/**
 * okhttp请求失败公共错误码
 */
const val OKHTTP_ERR_CODE: Int = -1000

/**
 * 失败错误码
 */
const val FAIL_CODE: Int = -1000

/**
 * json解析错误码
 */
const val JSON_ERR_CODE: Int = -1001

/**
 * 成功错误码
 */
const val SUCCESS_CODE: Int = 0


/**
 * 返回成功结果
 */
fun <T> withSuccess(data: T): CommonResult<T> {
    return CommonResult("200", "", "true", data)
}

/**
 * 返回失败结果
 */
fun <T> withFail(code: Int = FAIL_CODE, msg: String? = "", data: T? = null): CommonResult<T> {
    L.i("CommonResult", "withFail, msg: $msg, code: $code")
    // The integer code is stored as text, and a null msg becomes empty. For example, withFail()
    // gives resultCode "-1000" and success "false", so isSuccess is false.
    return CommonResult(resultCode = code.toString(), resultMessage = msg
            ?: "", success = "false", data = data
    )
}
