/*
 * Sends a repair request as a form post to REPAIR and turns the parsed reply into a success or
 * failure CommonResult.
 */
package com.smart.smartpen.api.repair

import com.google.gson.reflect.TypeToken
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.repair.RepairOrder

suspend fun repair(
        content: String, pics: String, expressCompany: String, trackingNumber: String,
        name: String, tel: String, address: String)
        : CommonResult<RepairOrder> {
    val type = object : TypeToken<CommonResult<RepairOrder>>() {}.type

    // The keys go out exactly as written, mixed case included, so renaming one changes the form
    // field the server receives.
    val params = mapOf("content" to content, "pics" to pics, "ExpressCompany" to expressCompany,
            "trackingnumber" to trackingNumber, "name" to name, "tel" to tel, "address" to address)
    val ret = Http.postFormData<RepairOrder>(REPAIR, type = type, parts = params)
    val data = ret.data

    // Code 0 alone is not enough: a reply with null data takes the failure path, which keeps its
    // code and message.
    if (ret.code == 0 && data != null) {
        return withSuccess(data)
    }

    L.i("addSave", "addSave, ret: $ret")
    return withFail(ret.code, ret.msg, ret.data)
}

const val REPAIR = "https://app.service.example/app/addbx.php"
