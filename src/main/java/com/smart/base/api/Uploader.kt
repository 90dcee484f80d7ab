/*
 * Sends one file as a multipart POST and suspends until the server answers. A companion factory
 * fixes the source and the target URL. The source is either a local path or a content Uri with a
 * display name. addFormData then adds text fields, and execute builds the form, runs the request
 * on an IO coroutine and resumes with the reply text. The live call is kept in a field so cancel
 * can abort it while execute is waiting.
 */
package com.smart.base.api

import android.net.Uri
import com.smart.base.account.AccountManager
import com.smart.base.log.L
import com.smart.base.utils.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class Uploader {

    companion object {
        const val URL = "https://upload-host.example/app/upload.php"

        /**
         * With a path upload, the part's filename is the last segment of the path.
         */
        fun upload(filePath: String, url: String = URL): Uploader {
            return Uploader().apply {
                this.filePath = filePath
                this.url = url
            }
        }

        /**
         * A Uri upload needs an explicit name, because the part's filename comes from it and not
         * from the Uri.
         */
        fun upload(uri: Uri, name: String, url: String = URL): Uploader {
            return Uploader().apply {
                this.uri = uri
                this.url = url
                this.name = name
            }
        }
    }

    /**
     * Only the factories set this, so calling execute on an instance made with the bare
     * constructor throws because it is still uninitialized.
     */
    private lateinit var url: String

    private var filePath: String? = null

    private var uri: Uri? = null

    private var name: String? = null

    /**
     * Stays null until execute runs, so calling cancel before then does nothing.
     */
    private var call: Call? = null

    private var formData: MutableMap<String, String>? = null

    /**
     * Creates the map on first use, and adding an existing key replaces its value; returns this so
     * calls can be chained.
     */
    fun addFormData(key: String, value: String): Uploader {
        if (formData == null) {
            formData = mutableMapOf()
        }
        formData?.put(key, value)
        return this
    }

    /**
     * Parts go in this order: caller fields, then token and uid, then the file under "pic". Any
     * exception while running the call calls onFailed and is then rethrown to the suspended
     * caller; an OkHttp call aborted by cancel surfaces this way.
     */
    suspend fun execute(processListener: ProcessListener? = null) = suspendCoroutine<String> {
        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        formData?.forEach {
            bodyBuilder.addFormDataPart(it.key, it.value)
        }

        // Credentials are added only when the account has a non-empty token.
        if (AccountManager.get().token.isNotEmpty()) {
            bodyBuilder.addFormDataPart("token", AccountManager.get().token)
            bodyBuilder.addFormDataPart("uid", AccountManager.get().uid)
        }
        // getBody and getFileName run here, before the request is sent, so a missing path throws
        // straight out of execute.
        val fileBody = ProcessRequestBody(getBody(), processListener)
        bodyBuilder.addFormDataPart("pic", getFileName(), fileBody)

        val request = Request.Builder().url(url).post(bodyBuilder.build()).build()
        call = ApiService.get().newCall(request)
        AppScope.launch(Dispatchers.IO) {
            try {
                val response = call!!.execute()
                val body = response.body?.string() ?: ""
                L.i("Uploader", "body = $body")
                // Only 200 and 204 count as success for the listener. The body text is returned to
                // the caller in every case, so callers must check it themselves, for example with
                // bodyToCommonResult.
                if (response.code == 200 || response.code == 204) {
                    processListener?.onComplete(fileBody.contentLength(), body)
                } else {
                    processListener?.onFailed(response.message)
                }
                it.resume(body)
            } catch (e: Exception) {
                processListener?.onFailed(e.message ?: "上传失败")
                it.resumeWithException(e)
            }
        }
    }

    fun cancel() {
        call?.cancel()
    }

    /**
     * A set name always wins; otherwise the path must be non-empty, and /a/b/photo.jpg gives
     * photo.jpg.
     */
    private fun getFileName(): String {
        if (name != null) {
            return name!!
        }
        if (filePath.isNullOrEmpty()) {
            throw IllegalArgumentException("filePath is null or empty")
        }
        val file = File(filePath!!)
        return file.name
    }

    /**
     * A Uri takes precedence over a path.
     */
    private fun getBody(): RequestBody {
        if (uri != null) {
            return uri!!.asRequestBody()
        }
        if (filePath.isNullOrEmpty()) {
            throw IllegalArgumentException("filePath is null or empty")
        }
        val file = File(filePath!!)
        return file.asRequestBody()
    }
}
