/*
 * Wraps the calendar reminder endpoints as suspend functions, each posting form fields through
 * Http.postFormData and mapping the server's CommonResult to withSuccess or withFail. Any non-zero
 * code becomes withFail with the server's code and message. The write calls (add, edit, delete,
 * addAll) discard the reply payload and return an empty AddResult or Any. The read calls also fail
 * when data is null, and otherwise return the parsed payload.
 */
package com.smart.smartpen.api.calender

import com.google.gson.reflect.TypeToken
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.calender.AddResult
import com.smart.smartpen.bean.calender.CalendarItem
import com.smart.smartpen.bean.calender.CalendarList

const val ADD = "https://api.example/app/addcalendar.php"
const val ADD_ALL = "https://api.example/app/allcalendar.php"
const val MY_CALENDAR = "https://api.example/app/mycalendarlist.php"
const val MY_CALENDAR_M = "https://api.example/app/mycalendar.php"
const val DELETE = "https://api.example/app/delcalendar_detail.php"
const val DETAIL = "https://api.example/app/mycalendar_detail.php"
const val EDIT = "https://api.example/app/editcalendar.php"

suspend fun addReminder(params: Map<String, String>): CommonResult<AddResult> {
    L.i("calendar", "addReminder api")
    // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can build
    // CommonResult with an AddResult payload instead of an erased type.
    val mType = object : TypeToken<CommonResult<AddResult>>() {}.type

    val ret = Http.postFormData<AddResult>(ADD, parts = params, type = mType)
    if (ret.code != 0) {
        L.i("calendar", "addReminder err, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg)
    }
    // Success returns a fresh AddResult rather than ret.data, so any fields the server sent back
    // are not passed to callers.
    return withSuccess(AddResult())
}

suspend fun editReminder(params: Map<String, String>): CommonResult<AddResult> {
    L.i("calendar", "editReminder api")
    val mType = object : TypeToken<CommonResult<AddResult>>() {}.type

    val ret = Http.postFormData<AddResult>(EDIT, parts = params, type = mType)
    if (ret.code != 0) {
        L.i("calendar", "editReminder err, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg)
    }
    return withSuccess(AddResult())
}

suspend fun deleteReminder(id: String): CommonResult<Any> {
    L.i("calendar", "deleteReminder api")
    // Only code and msg of the reply are read, so the AddResult type here only shapes parsing, not
    // the returned value.
    val mType = object : TypeToken<CommonResult<AddResult>>() {}.type

    val ret = Http.postFormData<AddResult>(DELETE, parts = mapOf("id" to id), type = mType)
    if (ret.code != 0) {
        L.i("calendar", "deleteReminder err, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg)
    }
    return withSuccess(Any())
}

suspend fun calendarDetail(id: String): CommonResult<CalendarItem> {
    L.i("calendar", "calendarDetail api")
    val mType = object : TypeToken<CommonResult<CalendarItem>>() {}.type

    val ret = Http.postFormData<CalendarItem>(DETAIL, parts = mapOf("id" to id), type = mType)

    // A reply with code 0 but no data still counts as failure, so the failure result can carry
    // code 0.
    if (ret.code != 0 || ret.data == null) {
        L.i("calendar", "calendarDetail err, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg)
    }
    // The non-null assertion holds because the null case returned above.
    return withSuccess(ret.data!!)
}

suspend fun addAll(content: String): CommonResult<AddResult> {
    L.i("calendar", "addAll api")
    val mType = object : TypeToken<CommonResult<AddResult>>() {}.type

    // The whole batch goes as one form field named json, sent exactly as the caller built it.
    val ret = Http.postFormData<AddResult>(ADD_ALL, parts = mapOf("json" to content), type = mType)
    if (ret.code != 0) {
        L.i("calendar", "addAll err, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg)
    }
    return withSuccess(AddResult())
}

suspend fun myCalendar(
    pageIndex: Int,
    num: Int,
    start: String,
    end: String
): CommonResult<CalendarList> {
    L.i("calendar", "myCalendar api")
    val mType = object : TypeToken<CommonResult<CalendarList>>() {}.type

    // Numbers are sent as text: pageIndex 2 and num 20 become page=2 and num=20, while start and
    // end pass unchanged as startrq and endrq.
    val ret = Http.postFormData<CalendarList>(
        MY_CALENDAR,
        parts = mapOf(
            "page" to pageIndex.toString(),
            "num" to num.toString(),
            "startrq" to start,
            "endrq" to end
        ),
        type = mType
    )

    if (ret.code != 0 || ret.data == null) {
        L.i("calendar", "myCalendar err, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg)
    }
    return withSuccess(ret.data!!)
}

suspend fun myCalendarM(start: String, end: String): CommonResult<CalendarList> {
    L.i("calendar", "myCalendarM api")
    val mType = object : TypeToken<CommonResult<CalendarList>>() {}.type

    // Page and size are fixed at 1 and 100, so at most one page of up to 100 entries in the range
    // is requested.
    val ret = Http.postFormData<CalendarList>(
        MY_CALENDAR_M,
        parts = mapOf(
            "page" to "1",
            "num" to "100",
            "startrq" to start,
            "endrq" to end
        ),
        type = mType
    )

    if (ret.code != 0 || ret.data == null) {
        L.i("calendar", "myCalendar err, ret: ${ret.msg}")
        return withFail(ret.code, ret.msg)
    }
    return withSuccess(ret.data!!)
}
