/*
 * Requests the home page banner data with a form post that carries no fields, and returns success
 * only when the reply code is 0 and data is present; any other reply is logged and passed on as a
 * failure.
 */
package com.smart.smartpen.api.index

import com.google.gson.reflect.TypeToken
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.index.BannerResult

/**
 * 轮播图
 * 获取首页轮播图
 * 参数 无
 */
const val BANNER = "https://app.pen-vendor.example/app/banner.php";

suspend fun banner(): CommonResult<BannerResult> {
    // The anonymous TypeToken subclass keeps the full generic type at runtime so Gson can build
    // the nested BannerResult.
    val type = object : TypeToken<CommonResult<BannerResult>>() {}.type

    val result = Http.postFormData<BannerResult>(BANNER, type = type)

    result.data.let {
        val code = result.code
        if (code == 0 && it != null) {
            return withSuccess(it)
        }
    }

    L.i("banner", "banner, ret: $result")
    return withFail(result.code, result.msg, result.data)
}
