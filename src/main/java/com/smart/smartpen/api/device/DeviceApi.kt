/*
 * Two suspend calls post a form with the device's mac and name to the bind or unbind URL. A reply
 * counts as success only with code 0 and non-null data; any other reply is logged and returned as
 * a failure carrying its code, message and data.
 */
package com.smart.smartpen.api.device

import com.google.gson.reflect.TypeToken
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L

const val BIND_DEVICE_URL = "https://api.example/app/addsb.php"
const val UNBIND_DEVICE_URL = "https://api.example/app/delsb.php"

/**
 * 绑定设备
 */
suspend fun bindDevice(address: String, name: String): CommonResult<Any> {
    // The anonymous TypeToken keeps the generic CommonResult<Any> type at runtime for Gson
    // parsing.
    val type = object  : TypeToken<CommonResult<Any>>() {}.type
    val data = mapOf<String, String>(
        "mac" to address,
        "name" to name
    )
    val ret = Http.postFormData<Any>(BIND_DEVICE_URL, type = type, parts = data)
    // Code 0 with null data still goes to the failure branch.
    return if (ret.code == 0 && ret.data != null) withSuccess(ret.data!!) else {
        L.i("bindDevice", "bindDevice, ret: ${ret.msg}")
        withFail(ret.code, ret.msg, ret.data)
    }
}

/**
 * 解绑设备
 */
suspend fun unbindDevice(address: String, name: String): CommonResult<Any> {
    val type = object  : TypeToken<CommonResult<Any>>() {}.type
    val data = mapOf<String, String>(
        "mac" to address,
        "name" to name
    )
    val ret = Http.postFormData<Any>(UNBIND_DEVICE_URL, type = type, parts = data)
    // This uses the same success rule as bindDevice.
    return if (ret.code == 0 && ret.data != null) withSuccess(ret.data!!) else {
        L.i("unbindDevice", "unbindDevice, ret: ${ret.msg}")
        withFail(ret.code, ret.msg, ret.data)
    }
}
