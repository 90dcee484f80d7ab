/*
 * Wraps blocking OkHttp calls from ApiService in suspend functions that return BaseResult. get,
 * post and postFormData all go through executeBean. executeBean runs on runIO, calls execute or
 * executeFormData for the raw body, and then maps it to a result. The result code is 0 on success,
 * -1000 on a transport or business failure, and -1001 when JSON parsing fails. getFileContent
 * works on its own path and is the only one that checks the HTTP status.
 */
package com.smart.base.api

import com.smart.base.account.AccountManager
import com.smart.base.log.L
import com.smart.base.utils.runIO
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object Http {
    suspend fun <T> get(
        url: String,
        headers: Map<String, String>? = null,
        type: Type? = null,
    ): BaseResult<T> {
        return executeBean(url, headers, "GET", type, null, false, null)
    }

    suspend fun <T> post(
        url: String,
        headers: Map<String, String>? = null,
        type: Type? = null,
        body: String? = null,
    ): BaseResult<T> {
        return executeBean(url, headers, "POST", type, body, false, null)
    }

    /**
     * The body is read before the status is checked, so a failed status still consumes the
     * response.
     */
    suspend fun getFileContent(url: String): BaseResult<String> = suspendCoroutine {
        runIO {
            val req = Request.Builder().url(url).get().build()
            try {
                val resp = ApiService.get().newCall(req).execute()
                val s = resp.body?.string()
                // A success with no body yields an empty string; a failure puts the status code in
                // the message.
                if (resp.isSuccessful) it.resume(BaseResult(0, "请求成功", s ?: ""))
                else it.resume(BaseResult(-1000, "请求失败: ${resp.code}", null))
            } catch (e: Exception) {
                L.i("Http", "请求失败: ${e.message}")
                it.resume(BaseResult(-1000, e.message ?: "网络底层错误", null))
            }
        }
    }

    suspend fun <T> postFormData(
        url: String,
        headers: Map<String, String>? = null,
        type: Type? = null,
        parts: Map<String, String>? = null,
    ): BaseResult<T> {
        return executeBean(url, headers, "POST", type, null, true, parts)
    }

    /**
     * Exactly one of the branches below resumes the continuation, and each one returns or ends
     * right after doing so.
     */
    private suspend fun <T> executeBean(
        url: String,
        headers: Map<String, String>?,
        method: String,
        type: Type?,
        body: String?,
        formData: Boolean,
        parts: Map<String, String>?,
    ): BaseResult<T> = suspendCoroutine {
        runIO {
            val c = if (formData) executeFormData(url, headers, parts)
            else execute(url, headers, method, body)
            // Both null (an exception inside execute) and an empty body map to -1000. A non-2xx
            // status with a non-empty body goes on to parsing.
            if (c.isNullOrEmpty()) {
                it.resume(BaseResult(-1000, "请求失败,底层请求异常", null))
                return@runIO
            }
            try {
                if (type == null) {
                    // With no type the raw body string is passed through as T, and the cast is
                    // unchecked because T is erased.
                    it.resume(BaseResult(0, "请求成功", c as T))
                    return@runIO
                }
                // type must describe a CommonResult shape. Its success field goes through
                // String.toBoolean, which is true only for "true" in any letter case.
                val h = Gson().fromJson<CommonResult<*>>(c, type)
                if (h.success.toBoolean()) {
                    it.resume(BaseResult(0, "请求成功", h.data as T))
                } else {
                    it.resume(BaseResult(-1000, h.resultMessage, null))
                }
            } catch (e: Exception) {
                L.i("Http", "JSON 解析异常: ${e.message}")
                it.resume(BaseResult(-1001, "请求失败,JSON 解析异常", null))
            }
        }
    }

    fun execute(
        url: String,
        headers: Map<String, String>?,
        method: String,
        body: String?,
    ): String? {
        val build = Headers.Builder()
        headers?.forEach {
            build.add(it.key, it.value)
        }
        val req = Request.Builder()
            .url(url)
            .headers(build.build())
            .method(
                method, if (method == "GET") null else (body ?: "").toRequestBody(
                    "application/json; charset=utf-8".toMediaTypeOrNull()
                )
            )
            .build()
        // Only an exception yields null; any HTTP status still returns its body text.
        return try {
            val resp = ApiService.get().newCall(req).execute()
            val c = resp.body?.string()
            L.i("Http", "resp.code: ${resp.code}")
            c
        } catch (e: Exception) {
            L.i("Http", "execute error: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    fun executeFormData(
        url: String,
        headers: Map<String, String>?,
        parts: Map<String, String>?,
    ): String? {
        val build = Headers.Builder()
        headers?.forEach {
            build.add(it.key, it.value)
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        parts?.forEach {
            body.addFormDataPart(it.key, it.value)
        }
        // Token and uid are appended after the caller's parts. If the caller passes the same keys,
        // both copies are sent, since multipart allows repeated names.
        if (AccountManager.get().token.isNotEmpty()) {
            body.addFormDataPart("token", AccountManager.get().token)
            body.addFormDataPart("uid", AccountManager.get().uid)
        }
        val uid = AccountManager.get().uid
        L.i("Http", "params: $parts, uid: $uid, url: $url")
        return try {
            val req = Request.Builder()
                .url(url)
                .headers(build.build())
                .post(body.build())
                .build()
            val resp = ApiService.get().newCall(req).execute()
            val c = resp.body?.string()
            L.i("Http", "resp.code: ${resp.code}, content: $c")
            c
        } catch (e: Exception) {
            L.i("Http", "execute error: ${e.message}")
            e.printStackTrace()
            null
        }
    }
}
