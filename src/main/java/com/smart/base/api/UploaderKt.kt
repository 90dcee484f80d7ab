/*
 * Adapts files, streams and content Uris to okio sources and OkHttp request bodies for uploads,
 * and parses an upload reply string into a CommonResult. The bodies stream their data from disk or
 * from the content resolver at write time instead of holding it in memory.
 */
@file:JvmName("UploaderKt")

package com.smart.base.api

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.base.App
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Source
import okio.source as okioSource
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

fun InputStream.source(): Source {
    return this.okioSource()
}

fun File.source(): Source {
    return FileInputStream(this).okioSource()
}

/**
 * The length is read from the file each time OkHttp asks for it. writeTo opens and closes a fresh
 * stream on every call, so the same body can be written more than once.
 */
fun File.asRequestBody(contentType: MediaType? = "application/octet-stream; charset=utf-8".toMediaTypeOrNull()): RequestBody {
    return object : RequestBody() {
        override fun contentType(): MediaType? {
            return contentType
        }

        override fun contentLength(): Long {
            return this@asRequestBody.length()
        }

        override fun writeTo(sink: BufferedSink) {
            this@asRequestBody.okioSource().use { source -> sink.writeAll(source) }
        }
    }
}

/**
 * The content is read through the app's content resolver on every write.
 */
fun Uri.asRequestBody(contentType: MediaType? = "application/octet-stream; charset=utf-8".toMediaTypeOrNull()): RequestBody {
    return object : RequestBody() {
        override fun contentType(): MediaType? {
            return contentType
        }

        override fun contentLength(): Long {
            // OkHttp treats -1 as an unknown length, and that value is returned when no descriptor
            // can be opened.
            return App.content.contentResolver.openAssetFileDescriptor(this@asRequestBody, "r")?.use { it.length } ?: -1L
        }

        override fun writeTo(sink: BufferedSink) {
            // If the resolver returns no stream, nothing is written.
            App.content.contentResolver.openInputStream(this@asRequestBody)?.use { source ->
                sink.writeAll(source.source())
            }
        }
    }
}

/**
 * available() reports only the bytes readable without blocking, which can be fewer than the whole
 * content; the result is 0 if the stream cannot be opened.
 */
fun Uri.getLength(): Long {
    val inputStream =
        App.content.contentResolver.openInputStream(this)
    val length: Long = inputStream?.available()?.toLong() ?: 0
    inputStream?.close()
    return length
}

/**
 * An empty string and any parse exception both turn into a failure result instead of throwing.
 */
fun String.bodyToCommonResult(): CommonResult<UploadResult> {
    if (this.isEmpty()) {
        return withFail<UploadResult>(msg = "返回数据为空")
    }

    // The TypeToken keeps the generic argument, so Gson builds an UploadResult inside the
    // CommonResult.
    val type = object : TypeToken<CommonResult<UploadResult>>() {}.type
    return try {
        Gson().fromJson(this, type)
    } catch (e: Exception) {
        withFail(msg = "解析数据失败")
    }
}
