/*
 * Wraps server calls that list a user's pictures and audio, convert a stored SVG by id into PDF,
 * Word or a caller-chosen type, and download files to local storage. The list and conversion calls
 * share one shape: they build a Gson TypeToken for CommonResult of the payload and post string
 * form fields. They return withSuccess only when code is 0 and data is present; otherwise they log
 * and return withFail carrying the server's code, message and data. The download helpers run
 * Downloader and treat an empty path as failure, and sendFileByUrl chains downloadFile into
 * sendFile.
 */
package com.smart.smartpen.api.file

import com.google.gson.reflect.TypeToken
import com.smart.base.App
import com.smart.base.api.CommonResult
import com.smart.base.api.Downloader
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.base.utils.getMasterBenSdcardPath
import com.smart.base.utils.sendFile
import com.smart.smartpen.bean.file.AudioList
import com.smart.smartpen.bean.file.FileUrl
import com.smart.smartpen.bean.file.PicList

const val API_MY_PIC_LIST = "https://api.example/app/mypiclist.php"

const val API_MY_AUDIO_LIST = "https://api.example/app/myurl.php"

const val API_SVGTOPDF = "https://api.example/app/svgtopdf.php"

const val API_SVGTODOC = "https://api.example/app/svgtoword.php"

const val API_SVGTODXF = "https://api.example/app/svgtodxf.php"

/**
 * Both paging values are sent as decimal strings, so pageIndex 2 and num 20 post pageIndex="2" and
 * num="20".
 */
suspend fun myPicList(pageIndex: Int, num: Int): CommonResult<PicList> {
    // The anonymous TypeToken subclass keeps the full generic CommonResult<PicList> type at
    // runtime, so Gson can parse the nested payload.
    val listType = object : TypeToken<CommonResult<PicList>>() {}.type
    val params = mapOf("pageIndex" to pageIndex.toString(), "num" to num.toString())
    val ret = Http.postFormData<PicList>(API_MY_PIC_LIST, type = listType, parts = params)
    // Code 0 with null data still counts as a failure, so callers can rely on data being non-null
    // in any success result.
    if (ret.code == 0 && ret.data != null) {
        return withSuccess(ret.data!!)
    }
    L.i("myPicList", "myPicList, ret: $ret")
    return withFail(ret.code, ret.msg, ret.data)
}

suspend fun myAudioList(pageIndex: Int, num: Int): CommonResult<AudioList> {
    val listType = object : TypeToken<CommonResult<AudioList>>() {}.type
    val params = mapOf("pageIndex" to pageIndex.toString(), "num" to num.toString())
    val ret = Http.postFormData<AudioList>(API_MY_AUDIO_LIST, type = listType, parts = params)
    if (ret.code == 0 && ret.data != null) {
        return withSuccess(ret.data!!)
    }
    L.i("myAudioList", "myAudioList, ret: $ret")
    return withFail(ret.code, ret.msg, ret.data)
}

/**
 * Download failures are dropped silently: nothing is returned, and sendFile runs only when a path
 * came back.
 */
suspend fun sendFileByUrl(url: String) {
    val ret = downloadFile(url)
    if (ret.isSuccess) {
        sendFile(ret.data!!)
    }
}

/**
 * dir defaults to App.cacheDir, and the result's data holds the local path that Downloader
 * returned.
 */
suspend fun downloadFile(url: String, dir: String = App.cacheDir): CommonResult<String> {
    val path = Downloader.download(url, dir).execute()
    // Downloader reports failure as an empty path rather than an exception, so this is the only
    // check.
    if (path.isEmpty()) {
        return withFail(msg = "下载失败")
    }
    return withSuccess(path)
}

suspend fun downloadRecord(url: String): CommonResult<String> {
    // Works like downloadFile but always saves under getMasterBenSdcardPath().
    val path = Downloader.download(url, getMasterBenSdcardPath()).execute()
    if (path.isEmpty()) {
        return withFail(msg = "下载失败")
    }
    return withSuccess(path)
}

//id 文件id
suspend fun svgToFile(id: String, type: String): CommonResult<FileUrl> {
    val listType = object : TypeToken<CommonResult<FileUrl>>() {}.type
    val params = mapOf("id" to id, "type" to type)
    // Posts the id and the caller's type string to the API_SVGTODXF endpoint.
    val ret = Http.postFormData<FileUrl>(API_SVGTODXF, type = listType, parts = params)
    if (ret.code == 0 && ret.data != null) {
        return withSuccess(ret.data!!)
    }
    L.i("svgToFile", "svgToFile, ret: $ret")
    return withFail(ret.code, ret.msg, ret.data)
}

//id 文件id
suspend fun svgToWord(id: String): CommonResult<FileUrl> {
    val listType = object : TypeToken<CommonResult<FileUrl>>() {}.type
    val params = mapOf("id" to id)
    val ret = Http.postFormData<FileUrl>(API_SVGTODOC, type = listType, parts = params)
    if (ret.code == 0 && ret.data != null) {
        return withSuccess(ret.data!!)
    }
    L.i("svgToWord", "svgToWord, ret: $ret")
    return withFail(ret.code, ret.msg, ret.data)
}

//id 文件id
suspend fun svgToPdf(id: String): CommonResult<FileUrl> {
    val listType = object : TypeToken<CommonResult<FileUrl>>() {}.type
    val params = mapOf("id" to id)
    val ret = Http.postFormData<FileUrl>(API_SVGTOPDF, type = listType, parts = params)
    if (ret.code == 0 && ret.data != null) {
        return withSuccess(ret.data!!)
    }
    L.i("svgToPdf", "svgToPdf, ret: $ret")
    return withFail(ret.code, ret.msg, ret.data)
}
