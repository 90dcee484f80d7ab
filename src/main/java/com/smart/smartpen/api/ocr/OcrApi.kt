/*
 * Wraps a handwriting OCR SDK call and an HTTP audio transcription task service as suspend
 * functions that report errors through result objects instead of throwing. Each function bridges a
 * callback or a blocking request into a coroutine: it launches work on the IO dispatcher in
 * AppScope and resumes a suspendCoroutine continuation once on each path. ocrText sends an image
 * file through recognizeGeneral and turns the returned JSON into lines of text. createAudio and
 * query share an access token cached on AccountManager, call getAccessToken only when that cache
 * is empty, and store the token back before posting JSON.
 */
package com.smart.smartpen.api.ocr

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.OcrRequestParams
import com.baidu.ocr.sdk.model.OcrResponseResult
import com.google.gson.Gson
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.base.api.ApiService
import com.smart.base.api.BaseResult
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.base.utils.AppScope
import com.smart.smartpen.bean.ocr.CreateReq
import com.smart.smartpen.bean.ocr.CreateResp
import com.smart.smartpen.bean.ocr.QueryReq
import com.smart.smartpen.bean.ocr.QueryResp
import com.smart.smartpen.bean.ocr.RecResult
import com.smart.smartpen.bean.ocr.WordsResultNum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * getAccessToken sends this as client_id in its form body, together with OCR_SECRET_KEY as
 * client_secret.
 */
const val OCR_API_KEY = "YOUR_OCR_API_KEY"

const val OCR_SECRET_KEY = "YOUR_OCR_SECRET_KEY"

suspend fun ocrText(imagePath: String): CommonResult<List<String>> {
    val param = OcrRequestParams()
    L.i("ocrText", "imagePath: $imagePath")
    param.imageFile = File(imagePath)

    val ret = recognizeGeneral(param)
    // A non-zero code comes from the onError path, and its error code and message are passed to
    // the caller unchanged.
    if (ret.code != 0) {
        L.i("ocrText", "ret: $ret")
        return withFail(ret.code, ret.msg)
    }
    return try {
        // On success the data holds the SDK's raw JSON. A null data or malformed JSON throws here
        // and is caught below as code -1000.
        val rets = Gson().fromJson(ret.data!!, WordsResultNum::class.java)

        val results = ArrayList<String>()
        // Keeps the order of words_result with one string per entry. An empty words_result gives a
        // success with an empty list.
        rets.words_result.forEach {
            results.add(it.words)
        }
        withSuccess(results)
    } catch (e: Exception) {
        L.i("ocrText", "e: $e")
        withFail(-1000, e.message ?: "ocrText error")
    }
}

/**
 * 文字识别--手写文字
 */
suspend fun recognizeGeneral(param: OcrRequestParams): BaseResult<String> {
    return suspendCoroutine { continuation ->
        AppScope.launch(Dispatchers.IO) {
            OCR.getInstance(App.content)
                    .recoginzeWrittenText(
                    param,
                    object : OnResultListener<OcrResponseResult> {
                        override fun onResult(result: OcrResponseResult) {
                            // Code 0 marks success, and the raw jsonRes string is left for ocrText
                            // to parse.
                            val ret = BaseResult(0, "", result.jsonRes)
                            continuation.resume(ret)
                        }
                        override fun onError(error: OCRError) {
                            // The error path carries empty data, so callers must check code before
                            // they read data.
                            val ret = BaseResult(error.errorCode, error.message ?: "OCRError", "")
                            continuation.resume(ret)
                        }
                    }
            )
        }


    }
}

/**
 * 获取 access token
 */
suspend fun getAccessToken(): String {
    return suspendCoroutine { continuation ->
        AppScope.launch(Dispatchers.IO) {
            try {
                val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
                val body =
                    "grant_type=client_credentials&client_id=$OCR_API_KEY&client_secret=$OCR_SECRET_KEY".toRequestBody(
                        mediaType
                    )
                val request = Request.Builder()
                    .url("https://aip.baidubce.com/oauth/2.0/token")
                    .post(body)
                    .build()
                val response = ApiService.get().newCall(request).execute()
                // A missing body becomes an empty string, which JSONObject rejects, so the request
                // ends in the catch block.
                val content = response.body?.string() ?: ""

                val jsonObject = JSONObject(content)
                val accessToken = jsonObject.getString("access_token")
                continuation.resume(accessToken)
            } catch (e: Exception) {
                // Network errors, a body that is not JSON and a missing access_token field all
                // resume with an empty string, which callers read as no token.
                continuation.resume("")
            }
        }
    }
}

/**
 * 创建音频转换任务
 */
suspend fun createAudio(url: String): CommonResult<CreateResp> {
    return suspendCoroutine { continuation ->
        AppScope.launch(Dispatchers.IO) {
            // ifEmpty is inline, so the suspend call in it is allowed. The network is used only
            // when the cached token is empty.
            val accessToken = AccountManager.get().baiduAccessToken.ifEmpty { getAccessToken() }
            if (accessToken.isEmpty()) {
                continuation.resume(withFail(-1000, "accessToken is empty"))
                return@launch
            }
            // Writing the token back lets later createAudio and query calls skip the token
            // request.
            AccountManager.get().baiduAccessToken = accessToken
            val u = "https://aip.baidubce.com/rpc/2.0/aasr/v1/create?access_token=$accessToken"
            val req = CreateReq(url)
            val json = Gson().toJson(req)
            val ret = Http.post<String>(u, body = json)
            if (ret.code == 0 && ret.data != null) {
                try {
                    val content = Gson().fromJson(ret.data!!, CreateResp::class.java)
                    continuation.resume(withSuccess(content))
                } catch (e: Exception) {
                    continuation.resume(withFail(-1000, e.message ?: "createAudio error"))
                }
                return@launch
            }
            continuation.resume(withFail(ret.code, ret.msg))
        }
    }
}

/**
 * 查询任务结果
 */
suspend fun query(id: String): BaseResult<RecResult> {
    return suspendCoroutine { continuation ->
        AppScope.launch(Dispatchers.IO) {
            val accessToken = AccountManager.get().baiduAccessToken.ifEmpty { getAccessToken() }
            if (accessToken.isEmpty()) {
                continuation.resume(BaseResult(-1000, "accessToken is empty", RecResult()))
                return@launch
            }
            AccountManager.get().baiduAccessToken = accessToken
            val req = QueryReq(taskIds = listOf(id))
            val json = Gson().toJson(req)
            val u = "https://aip.baidubce.com/rpc/2.0/aasr/v1/query?access_token=$accessToken"
            val ret = Http.post<String>(u, body = json)
            if (ret.code == 0 && ret.data != null) {
                try {
                    val content = Gson().fromJson(ret.data!!, QueryResp::class.java)
                    var text = ""
                    // Only the first task is read, which matches the single id sent in QueryReq.
                    // Its result fragments are joined with no separator, so ["ab", "cd"] becomes
                    // "abcd". A missing result list leaves the text empty.
                    content.tasksInfo.firstOrNull()?.taskResult?.result?.forEach {
                        text += it
                    }
                    // When tasksInfo is empty, the state reported is "Failure" rather than null.
                    val state = content.tasksInfo.firstOrNull()?.taskStatus
                        ?: "Failure"
                    continuation.resume(BaseResult(0, "", RecResult(state, text)))
                } catch (e: Exception) {
                    continuation.resume(BaseResult(-1000, e.message
                        ?: "query error", RecResult()))
                }
                return@launch
            }
            // A failed post passes its code and message through with an empty RecResult.
            continuation.resume(BaseResult(ret.code, ret.msg, RecResult()))
        }
    }
}
