/*
 * Lets the user review calendar reminders read by OCR, edit their title and content, and send them
 * all in one request. The list arrives as a JSON string in the shared RiliViewModel's saved state
 * and is parsed once, at construction. edit must run before dialogSave, because dialogSave writes
 * back to the index that edit recorded.
 */
package com.smart.smartpen.ui.rili.addall

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.base.event.postEvent
import com.smart.base.lifecycle.AppLifecycle
import com.smart.base.utils.timeFormat
import com.smart.smartpen.api.calender.addAll
import com.smart.smartpen.bean.calender.AddRequest
import com.smart.smartpen.ui.orc.OcrCalendarResult
import com.smart.smartpen.ui.rili.RiliViewModel
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Calendar

class AddAllViewModel(val riliViewModel: RiliViewModel): ViewModel() {

    val data = riliViewModel.savedStateHandle.get<String>("data") ?: ""
    var year by mutableStateOf("")
    val reminders = mutableStateListOf<OcrCalendarResult>()
    var showEditDialog by mutableStateOf(false)
    var value1 by mutableStateOf("")
    var value2 by mutableStateOf("")

    init {
        // The TypeToken keeps the element type, so Gson builds OcrCalendarResult objects rather
        // than generic maps.
        val list = Gson().fromJson<ArrayList<OcrCalendarResult>>(data, object : TypeToken<ArrayList<OcrCalendarResult>>() {}.type)
        reminders.clear()
        reminders.addAll(list)
        // The year shown comes from the first reminder only. With no reminders it stays empty.
        if (reminders.size > 0){
            year = reminders[0].year.toString()
        }
    }

    var index = 0
    fun dialogSave(){
        showEditDialog = false
        // copy keeps the item's date fields. Replacing the list element, rather than changing it
        // in place, lets Compose see the change.
        reminders[index] = reminders[index].copy(title= value1, content = value2)
    }
    fun edit(index: Int){
        this.index = index
        value1 = reminders[index].title
        value2 = reminders[index].content
        showEditDialog = true
    }
    fun save(){
        viewModelScope.launch {
            riliViewModel.showLoading()
            val list = arrayListOf<AddRequest>()
            reminders.forEach {
                val c = Calendar.getInstance()
                // OCR months count from 1 and Calendar months count from 0, so month 3 becomes
                // index 2. The time of day stays at the current time, which the yyyy-MM-dd format
                // drops.
                c.set(it.year, it.month-1, it.day)
                list.add(
                    AddRequest(
                        date = c.time.time.timeFormat("yyyy-MM-dd"),
                        title = it.title,
                        content = it.content
                    )
                )
            }
            val json = Gson().toJson(list)
            val result = addAll(json)
            // On failure the server message is shown and the reminders stay, so the user can try
            // again.
            if (result.isSuccess) {
                AppLifecycle.finishAllWithoutMain()
                "TopicRiliList".postEvent()
            }else {
                riliViewModel.showToast(result.resultMessage)
            }
            riliViewModel.hideLoading()
        }
    }
}
