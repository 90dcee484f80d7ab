/*
 * Wraps a set of drawing-related HTTP endpoints as suspend functions that each build a form, post
 * it through Http.postFormData and map the reply to a CommonResult. Every function follows the
 * same path: build a Gson type token for the reply, send the form fields, then call withSuccess
 * only when the server code is 0 and data is present. Anything else is logged under the "ai" tag
 * and returned through withFail with the server's code, message and data.
 */
package com.smart.smartpen.api.ai

import com.google.gson.reflect.TypeToken
import com.smart.base.api.BaseResult
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.ai.AiDrawDetail
import com.smart.smartpen.bean.ai.AiDrawList
import com.smart.smartpen.bean.ai.AiModelList
import com.smart.smartpen.bean.ai.CreateRet

const val AI_DRAW = "https://app.example/app/aidraw.php"
const val AI_AUDIO_DRAW = "https://app.example/app/yyaidraw.php"
const val AI_DRAW_MODEL = "https://app.example/app/aisort.php"
const val AI_DRAW_LIST = "https://app.example/app/myaidrawlist.php"
const val AI_DRAW_DETAIL = "https://app.example/app/myaidraw_detail.php"

suspend fun aiDrawModel(): CommonResult<AiModelList>{
    // The anonymous TypeToken subclass keeps the full generic type at runtime, which erasure would
    // otherwise lose, so Gson can build the nested data object.
    val type = object : TypeToken<CommonResult<AiModelList>>() {}.type
    val result: BaseResult<AiModelList> = Http.postFormData(AI_DRAW_MODEL, type = type)
    // A reply with code 0 but null data still counts as a failure.
    if (result.code == 0 && result.data != null) {
        return withSuccess(result.data!!)
    }
    L.i("ai", "aiDrawModel, ret: ${result.msg}")
    // The data is passed on even here, so a failed result may still carry a non-null payload.
    return withFail(result.code, result.msg, result.data)
}

suspend fun aiDraw(model: String, content: String, pic: String): CommonResult<CreateRet>{
    val type = object : TypeToken<CommonResult<CreateRet>>() {}.type
    // The model argument is sent under the "engine" key.
    val data = mapOf("engine" to model, "content" to content, "pic" to pic)
    val result: BaseResult<CreateRet> = Http.postFormData(AI_DRAW, type = type, parts = data)
    if (result.code == 0 && result.data != null) {
        return withSuccess(result.data!!)
    }
    L.i("ai", "aiDraw, ret: ${result.msg}")
    return withFail(result.code, result.msg, result.data)
}

suspend fun aiAudioDraw(content: String, ): CommonResult<CreateRet>{
    val type = object : TypeToken<CommonResult<CreateRet>>() {}.type
    val data = mapOf("content" to content, )
    val result: BaseResult<CreateRet> = Http.postFormData(AI_AUDIO_DRAW, type = type, parts = data)
    if (result.code == 0 && result.data != null) {
        return withSuccess(result.data!!)
    }
    L.i("ai", "aiAudioDraw, ret: ${result.msg}")
    return withFail(result.code, result.msg, result.data)
}

suspend fun aiDrawDetail(id: String): CommonResult<AiDrawDetail>{
    val type = object : TypeToken<CommonResult<AiDrawDetail>>() {}.type
    // The id is sent under the "serial" key.
    val data = mapOf("serial" to id)
    val result: BaseResult<AiDrawDetail> = Http.postFormData(AI_DRAW_DETAIL, type = type, parts = data)
    if (result.code == 0 && result.data != null) {
        return withSuccess(result.data!!)
    }
    L.i("ai", "aiDrawDetail, ret: ${result.msg}")
    return withFail(result.code, result.msg, result.data)
}

/**
 * An aiType of 0 and an empty keyword mean no filter, so those fields are left out of the form.
 */
suspend fun aiDrawList(pageIndex: Int, num: Int, aiType: Int = 0, keyword: String = ""): CommonResult<AiDrawList>{
    val type = object : TypeToken<CommonResult<AiDrawList>>() {}.type
    // The map is mutable so that optional fields can be added. For example, aiDrawList(1, 20)
    // sends only pageIndex=1 and num=20.
    val data = mutableMapOf("pageIndex" to pageIndex.toString(), "num" to num.toString())
    if (aiType != 0){
        data["type"] = aiType.toString()
    }
    if (keyword.isNotEmpty()){
        data["keyword"] = keyword
    }
    val result: BaseResult<AiDrawList> = Http.postFormData(AI_DRAW_LIST, type = type, parts = data)
    if (result.code == 0 && result.data != null) {
        return withSuccess(result.data!!)
    }
    L.i("ai", "aiDrawList, ret: ${result.msg}")
    return withFail(result.code, result.msg, result.data)
}
