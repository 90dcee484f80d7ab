/*
 * Stores pen-drawing path payloads and audio recordings per user under the app cache directory,
 * and syncs them with the server's form endpoints. savePath writes a payload's JSON to a file
 * named by pathFileName and, when asked, uploads it and registers the uploaded URL through the
 * form-data savePathNetwork. A successful registration deletes the local file, so syncPath later
 * retries whatever files remain by parsing pid, book and page back out of their names. pagePath
 * fetches page metadata and then downloads the stored JSON, while cachedPath reads the local copy.
 * Audio files follow a similar naming scheme, and syncAudio hands each one to AudioQueue.
 */
package com.smart.smartpen.api.draw

import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.base.api.BaseResult
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.base.storage.SharedPreference
import com.smart.base.utils.readFile
import com.smart.base.utils.saveFile
import com.smart.base.utils.saveOnDisk
import com.smart.base.utils.timeFormat
import com.smart.ben.draw.DrawPayload
import com.smart.ben.draw.toJson
import com.smart.smartpen.api.ben.page
import com.smart.smartpen.api.draw.queue.AudioQueue
import com.smart.smartpen.bean.ben.Page
import com.smart.smartpen.bean.ben.PageUI
import com.smart.smartpen.bean.note.NotePage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

const val NOTE_PAGE = "https://app.example/app/notepage.php"
const val ADD_NOTE = "https://app.example/app/addnote.php"
const val ADD_AUDIO = "https://app.example/app/addurl.php"

suspend fun savePathNetwork(
    pid: String,
    jsonUrl: String,
    currentPage: String,
    bookNum: String,
    canvasUrl: String,
    thumbnail: String = "",
    isshow: String = "0"
): CommonResult<Any?> {
    // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can deserialize
    // into CommonResult<Any> despite type erasure.
    val type = object : TypeToken<CommonResult<Any>>() {}.type
    // The keys are the server's form field names: canvasUrl is sent as "canvasurl" and the
    // thumbnail URL as "pic".
    val parts = mapOf(
        "pid" to pid,
        "jsonUrl" to jsonUrl,
        "currentPage" to currentPage,
        "bookNum" to bookNum,
        "canvasurl" to canvasUrl,
        "pic" to thumbnail,
        "isshow" to isshow
    )
    L.i("savePathNetwork", "savePathNetwork, parts: $parts")
    val ret: BaseResult<Any?> = Http.postFormData(ADD_NOTE, null, type, parts)
    // Any nonzero code counts as failure, and the server's code, message and data are passed
    // through unchanged for the caller.
    if (ret.code != 0) {
        L.i("savePathNetwork", "savePathNetwork, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg, ret.data)
    } else {
        return withSuccess(ret.data)
    }
}

suspend fun saveAudioNetwork(
    pid: String,
    bookNum: String,
    currentPage: String,
    url: String
): CommonResult<Any?> {
    val type = object : TypeToken<CommonResult<Any>>() {}.type
    val parts = mapOf(
        "pid" to pid,
        "bookNum" to bookNum,
        "currentPage" to currentPage,
        "url" to url
    )
    val ret: BaseResult<Any?> = Http.postFormData(ADD_AUDIO, null, type, parts)
    if (ret.code != 0) {
        L.i("saveAudioNetwork", "saveAudioNetwork, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg, ret.data)
    } else {
        return withSuccess(ret.data)
    }
}

suspend fun pagePath(pid: String, currentPage: Int): CommonResult<PageUI> {
    // The first step fetches page metadata, which holds the URL of the drawing JSON; the second
    // step downloads that JSON.
    val ret = page(pid, currentPage.toString())
    if (!ret.isSuccess) {
        return withFail(msg = ret.resultMessage)
    }
    // The try also covers mustData, the download and Gson parsing, so any of them throwing becomes
    // a failed result carrying the exception message.
    try {
        val jsonUrl = ret.mustData().page.jsonUrl ?: ""
        val canvasUrl = ret.mustData().page.canvasUrl
        // An empty or non-http jsonUrl means the page has no stored drawing yet. This is reported
        // as success with an empty DrawPayload plus the metadata, not as a failure.
        if (jsonUrl.isEmpty() || !jsonUrl.startsWith("http")) {
            return withSuccess(
                PageUI(
                    path = DrawPayload(),
                    page = ret.mustData()
                )
            )
        }
        // On success ret2.data holds the raw JSON text, which Gson parses directly.
        val ret2 = Http.getFileContent(jsonUrl)
        if (ret2.code == 0 && ret2.data != null) {
            val payload = Gson().fromJson(ret2.data, DrawPayload::class.java)
            return withSuccess(
                PageUI(
                    path = payload,
                    page = ret.mustData()
                )
            )
        } else {
            L.i("pagePath", "getFileContent fail: ${ret2.msg}")
            return withFail(msg = ret2.msg)
        }
    } catch (e: Exception) {
        L.i("pagePath", "Exception: ${e.message}")
        return withFail(msg = e.message)
    }
}

/**
 * Use this overload when the JSON URL is already known. Unlike the pid overload, an invalid URL is
 * a failure here, and page is an empty Page because no metadata is fetched.
 */
suspend fun pagePath(jsonUrl: String): CommonResult<PageUI> {

    if (jsonUrl.isEmpty() || !jsonUrl.startsWith("http")) {
        return withFail(msg = "无效的jsonUrl")
    }
    val ret2 = Http.getFileContent(jsonUrl)
    if (ret2.code == 0 && ret2.data != null) {
        val payload = Gson().fromJson(ret2.data, DrawPayload::class.java)
        return withSuccess(
            PageUI(
                path = payload,
                page = Page()
            )
        )
    } else {
        L.i("pagePath", "getFileContent fail: ${ret2.msg}")
        return withFail(msg = ret2.msg)
    }

}

/**
 * Reads the copy savePath wrote in the same per-user directory. A missing file is a failure rather
 * than an empty payload.
 */
suspend fun cachedPath(pid: String, bookNum: Int, currentPage: Int): CommonResult<DrawPayload> {
    val dir = File("${App.cacheDir}/paths/${AccountManager.get().uid}")
    val name = pathFileName(pid, bookNum, currentPage)
    val file = File(dir, name)
    if (!file.exists()) {
        L.i("cachedPath", "file path not exists: ${file.absolutePath}")
        return withFail(msg = "获取路径失败")
    }
    try {
        val str = readFile(file)
        val payload = Gson().fromJson(str, DrawPayload::class.java)
        return withSuccess(payload)
    } catch (e: Exception) {
        L.i("cachedPath", "Exception: ${e.message}")
        return withFail(msg = e.message)
    }
}

fun pathFileName(pid: String, bookNum: Int, currentPage: Int) =
    "${pid}_$bookNum" + "_$currentPage" + "@path.json"

/**
 * Every call writes to the same thumbnail.png, replacing the previous one, then uploads it and
 * returns the uploaded URL from uploadPic.
 */
suspend fun saveThumbnail(bitmap: Bitmap): CommonResult<String> {
    val path = "${App.cacheDir}/thumbnail.png"
    saveOnDisk(bitmap, path)
    val uploader = Uploader.upload(path)
    val uploadRet = runBlocking { uploader.execute() }
    val ret = uploadRet.bodyToCommonResult()
    if (!ret.isSuccess) {
        return withFail()
    }
    return withSuccess(ret.mustData().uploadPic)
}

suspend fun savePath(
    pid: String,
    bookNum: Int,
    currentPage: Int,
    payload: DrawPayload,
    network: Boolean = false,
    thumbnail: String = "",
    isshow: String = "0",
    canvasUrl: String = "",

    ): CommonResult<String> {
    // An empty payload writes nothing and fails with "no need to save".
    if (payload.paths.isEmpty()) {
        return withFail(msg = "无需保存")
    }
    val dir = File("${App.cacheDir}/paths/${AccountManager.get().uid}")
    // The directory must exist before createNewFile can succeed.
    dir.mkdirs()
    val file = File(dir, pathFileName(pid, bookNum, currentPage))
    if (!file.exists()) {
        L.i("savePath", "file exists: ${file.absolutePath}")
        runBlocking {
            withContext(Dispatchers.IO) {
                L.i("savePath", "create: ${file.absolutePath}")
                file.createNewFile()
            }
        }
    }
    val json = payload.toJson()
    // The local file is written before any network step, so the drawing stays on disk if the
    // upload or registration fails.
    saveFile(file, json)
    L.i("savePath", "save path: ${file.absolutePath}")
    if (network) {
        return savePathNetwork(
            pid,
            bookNum.toString(),
            currentPage.toString(),
            file,
            thumbnail,
            isshow,
            canvasUrl
        )
    }
    return withSuccess(file.absolutePath)
}

/**
 * Uploads the file, then registers the uploaded URL with the server. Every branch returns success
 * with the local path, so the real outcome shows only in the logs and in whether the file still
 * exists.
 */
suspend fun savePathNetwork(
    pid: String,
    bookNum: String,
    currentPage: String,
    file: File,
    thumbnail: String = "",
    isshow: String = "0",
    canvasUrl: String = ""
): CommonResult<String> {
    val uploader = Uploader.upload(file.absolutePath)
    val uploadRet = runBlocking { uploader.execute() }
    val upload = uploadRet.bodyToCommonResult()
    if (!upload.isSuccess) {
        L.i("savePathNetwork", "upload fail: ${upload.resultMessage}")
        // On upload failure the file is kept on disk, so a later syncPath retries it.
        return withSuccess(file.absolutePath)
    }
    // Positional order matches the string overload (pid, jsonUrl, currentPage, bookNum), so the
    // uploaded URL is passed as jsonUrl.
    val addRet = savePathNetwork(
        pid,
        upload.mustData().uploadPic,
        currentPage,
        bookNum,
        canvasUrl,
        thumbnail,
        isshow
    )
    if (addRet.isSuccess) {
        // Deleting the file marks it as synced, since syncPath only picks up files still present.
        // The SharedPreference entry keyed by the file name is cleared along with it.
        file.delete()
        SharedPreference.remove(file.name)
    } else {
        L.i("savePathNetwork", "savePathNetwork fail: ${addRet.resultMessage}")
    }
    return withSuccess(file.absolutePath)
}

/**
 * 播放路径保存
 */
suspend fun savePlayPath(payload: DrawPayload): CommonResult<String> {
    // A single fixed slot that is not per user; each save replaces the previous playing path.
    val path = "${App.cacheDir}/paths/playing"
    val dir = File(path)
    dir.mkdirs()
    val file = File(dir, "path.json")
    if (file.exists()) {
        file.delete()
        runBlocking {
            withContext(Dispatchers.IO) {
                file.createNewFile()
            }
        }
    }
    val json = payload.toJson()
    saveFile(file, json)
    return withSuccess(file.absolutePath)
}

/**
 * 获取播放路径
 */
suspend fun getPlayPath():CommonResult<DrawPayload>{
    // Pairs with savePlayPath. Unlike cachedPath, it neither checks that the file exists nor
    // catches parse exceptions.
    val path0 = "${App.cacheDir}/paths/playing/"
    val dir = File(path0)
    dir.mkdirs()
    val file = File(dir, "path.json")
    val json = readFile(file)
    val data = Gson().fromJson(json, DrawPayload::class.java)
    return withSuccess(data)
}

fun getAudioPath(pid: String, bookNum: Int, currentPage: Int): String {
    // The timestamp has one-second resolution, so two recordings of the same page within one
    // second get the same name.
    val timestamp = System.currentTimeMillis().timeFormat("yyyyMMddHHmmss")
    val dir = File("${App.cacheDir}/audio/${AccountManager.get().uid}")
    dir.mkdirs()
    return File(dir, "${pid}_${bookNum}_${currentPage}@$timestamp.mp3").absolutePath
}

/**
 * Same per-user audio directory, but the name carries no pid, book or page, only the timestamp.
 */
fun getRandomAudioPath(): String {
    val timestamp = System.currentTimeMillis().timeFormat("yyyyMMddHHmmss")
    val dir = File("${App.cacheDir}/audio/${AccountManager.get().uid}")
    dir.mkdirs()
    return File(dir, "$timestamp.mp3").absolutePath
}


suspend fun syncPath() {
    val dir = File("${App.cacheDir}/paths/${AccountManager.get().uid}")
    dir.mkdirs()
    // listFiles returns null if the directory can't be listed; in that case there is nothing to
    // sync.
    val files = dir.listFiles() ?: return
    for (file in files) {
        val filename = file.name
        val filename2 = filename.split("@")
        if (filename2.size == 2) {
            val filename3 = filename2[0]
            val filename4 = filename3.split("_")
            if (filename4.size == 3) {
                val pid = filename4[0]
                val bookNum = filename4[1]
                val currentPage = filename4[2]
                // Files are uploaded one after another, and each result is ignored; successful
                // ones are deleted inside the call.
                savePathNetwork(pid, bookNum, currentPage, file)
            }
        }
    }
}

fun syncAudio() {
    val dir = File("${App.cacheDir}/audio/${AccountManager.get().uid}")
    dir.mkdirs()
    val files = dir.listFiles() ?: return
    for (file in files) {
        // Every file is queued regardless of its name, and nothing is deleted here.
        AudioQueue.get().put(file.absolutePath)
    }
}

suspend fun getNotePage(): CommonResult<Int> {
    L.i("getNotePage", "getNotePage")
    val type = object : TypeToken<CommonResult<NotePage?>>() {}.type
    val ret: BaseResult<NotePage> = Http.postFormData(NOTE_PAGE, null, type)
    // On failure the data is the fallback page 1, while the server's code and message are kept.
    if (ret.code != 0 || ret.data == null) {
        L.i("getNotePage", "getNotePage, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg, 1)
    } else {
        // The cast is needed because the type token declares NotePage as nullable; the null case
        // is already handled above.
        val page = (ret.data as NotePage).page
        return withSuccess(page)
    }
}
