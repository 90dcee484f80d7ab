/*
 * Create, edit, detail, list and delete calls for notes, each posting string form fields and
 * mapping the reply to a success or failure result. addSave, noteDetail and noteList need code 0
 * and non-null data. updateNote, updateAudio and deleteNote succeed on code 0 alone and may hand
 * back null data. Only addSave and updateNote log failed replies, and the calls share no state.
 */
package com.smart.smartpen.api.note

import com.google.gson.reflect.TypeToken
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.note.NoteDetail
import com.smart.smartpen.bean.note.NoteList
import com.smart.smartpen.bean.note.SaveNote

/**
 * 添加笔记
 * @param title 笔记标题
 * @param summary 笔记摘要
 * @param contentUrl 笔记的json文件地址
 * @param pic 笔记的图片地址
 * @param url
 */
const val NOTE_SAVE = "https://app.pen-vendor.example/app/addsave.php";

suspend fun addSave(title: String, summary: String,
                    contentUrl: String, pic: String, url: String): CommonResult<SaveNote> {

    // The anonymous TypeToken subclass captures CommonResult<SaveNote>, which erasure would
    // otherwise lose, so Gson can build the nested data object.
    val type = object : TypeToken<CommonResult<SaveNote>>() {}.type

    // contentUrl is sent under the key jsonUrl; the keys here, not the parameter names, are what
    // the request carries.
    val map = mapOf(
            "title" to title,
            "summary" to summary,
            "jsonUrl" to contentUrl,
            "pic" to pic,
            "url" to url)

    val result = Http.postFormData<SaveNote>(NOTE_SAVE, type = type, parts = map)

    result.data.let { data ->
        val code = result.code
        if (code == 0 && data != null) {
            return withSuccess(data)
        }
    }

    L.i("addSave", "addSave, ret: $result")
    return withFail(result.code, result.msg, result.data)
}

/**
 * 修改笔记
 * @param id
 * @param title
 * @param summary
 * @param contentUrl
 * @param pic
 */
const val NOTE_UPDATE = "https://app.pen-vendor.example/app/editsave.php";

suspend fun updateNote(id: String, title: String,
                       summary: String, contentUrl: String, pic: String) : CommonResult<Any?> {

    // The token uses Any while the return type is Any?, so a reply with code 0 and null data still
    // comes back as a success.
    val type = object : TypeToken<CommonResult<Any>>() {}.type

    val map = mapOf(
            "id" to id,
            "title" to title,
            "summary" to summary,
            "jsonUrl" to contentUrl,
            "pic" to pic)

    val result = Http.postFormData<Any>(NOTE_UPDATE, type = type, parts = map)

    if (result.code == 0) {
        return withSuccess(result.data)
    }

    L.i("updateNote", "updateNote, ret: $result")
    return withFail(result.code, result.msg, result.data)
}

/**
 * 更新某笔记的url
 * id, content
 */
const val NOTE_AUDIO = "https://app.pen-vendor.example/app/editnoteurl.php";

suspend fun updateAudio(id: String, content: String): CommonResult<Any?> {

    // The content argument is sent under the field name url.
    val map = mapOf(
            "id" to id,
            "url" to content
    )

    val type = object : TypeToken<CommonResult<Any>>() {}.type

    val result = Http.postFormData<Any>(NOTE_AUDIO, type = type, parts = map)
    val code = result.code
    // Failure is checked first here; data is not required for success, and nothing is logged when
    // the code is non-zero.
    if (code != 0) {
        return withFail(result.code, result.msg, result.data)
    }

    return withSuccess(result.data)
}

/**
 * 笔记详情
 */
const val NOTE_DETAIL = "https://app.pen-vendor.example/app/mysave_detail.php";

suspend fun noteDetail(id: String): CommonResult<NoteDetail> {

    val map = mapOf(
            "id" to id
    )

    val type = object : TypeToken<CommonResult<NoteDetail>>() {}.type

    val result = Http.postFormData<NoteDetail>(NOTE_DETAIL, type = type, parts = map)

    // The null check inside let, not let itself, guards data; code 0 with null data returns a
    // failure that carries code 0, and nothing is logged.
    result.data.let {
        val code = result.code
        if (code == 0 && it != null) {
            return withSuccess(it)
        }
    }

    return withFail(result.code, result.msg, result.data)
}

/**
 * 笔记列表
 * @param pageIndex
 * @param num
 * @param keyword
 */
const val NOTE_LIST = "https://app.pen-vendor.example/app/mysavelist.php";

/**
 * keyword defaults to an empty string and is still sent, so every request carries all three
 * fields.
 */
suspend fun noteList(pageIndex: Int, num: Int, keyword: String = ""): CommonResult<NoteList> {

    val type = object : TypeToken<CommonResult<NoteList>>() {}.type

    // Numbers become text, e.g. pageIndex 1 and num 10 are posted as "1" and "10".
    val map = mapOf(
            "pageIndex" to pageIndex.toString(),
            "num" to num.toString(),
            "keyword" to keyword
    )

    val result = Http.postFormData<NoteList>(NOTE_LIST, type = type, parts = map)

    result.data.let {
        val code = result.code
        if (code == 0 && it != null) {
            return withSuccess(it)
        }
    }

    return withFail(result.code, result.msg, result.data)
}

/**
 * 删除笔记
 * id
 */
const val NOTE_DELETE = "https://app.pen-vendor.example/app/delsave_detail.php";

suspend fun deleteNote(id: String): CommonResult<Any?> {

    val type = object : TypeToken<CommonResult<Any>>() {}.type

    val map = mapOf(
            "id" to id
    )

    val result = Http.postFormData<Any>(NOTE_DELETE, type = type, parts = map)

    // Delete succeeds on code 0 alone; any other code returns the reply's code, message and data
    // without logging.
    val code = result.code
    if (code != 0) {
        return withFail(result.code, result.msg, result.data)
    }

    return withSuccess(result.data)
}
