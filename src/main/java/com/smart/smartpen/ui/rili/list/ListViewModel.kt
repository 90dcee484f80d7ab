/*
 * Drives a paged reminder list. firstLoad resets paging and fetches page 1 through myCalendar, and
 * loadMore appends later pages, both writing into today. The date range sent with each request
 * comes from startEnd and depends on the current riliType. setRiliType, delete, a TopicRiliRefresh
 * event and construction all go through firstLoad. Navigation, loading and toasts go through the
 * shared riliViewModel.
 */
package com.smart.smartpen.ui.rili.list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.smart.base.event.EventObtain
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.timeFormat
import com.smart.smartpen.api.calender.deleteReminder
import com.smart.smartpen.api.calender.myCalendar
import com.smart.smartpen.bean.calender.CalendarItem
import com.smart.smartpen.ui.rili.RiliViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.Date

class ListViewModel(val riliViewModel: RiliViewModel) : BaseViewModel() {
    /**
     * Set while a request is in flight, and loadMore returns early while it is true.
     */
    private var fetching = false

    /**
     * Incremented on every reset so that a loadMore result from before the reset is discarded.
     */
    private var loadGeneration = 0

    private val _riliType = MutableStateFlow(RiliType.ALL)
    val riliType: StateFlow<Int> = _riliType

    /**
     * Next page to request; it advances only after a successful fetch.
     */
    var pageIndex = 1
    /**
     * Set to Int.MAX_VALUE until the first response arrives, so loadMore's end check cannot stop
     * it too early.
     */
    var total = Int.MAX_VALUE
    var pageSize = 20

    val today = mutableStateListOf<CalendarItem>()
    val week = mutableStateListOf<CalendarItem>()
    val all = mutableStateListOf<CalendarItem>()
    val finish = mutableStateListOf<CalendarItem>()

    var deleteDialog by mutableStateOf(false)

    var deleteID: String = ""

    fun detail(id: String) {
        riliViewModel.detailID = id
        riliViewModel.navigateTo("rili_add")
    }

    fun edit(id: String) {
        riliViewModel.detailID = id
        riliViewModel.edit = true
        riliViewModel.navigateTo("rili_add")
    }

    /**
     * Reloads from page 1 after deleteReminder returns, whatever its outcome.
     */
    fun delete() {
        viewModelScope.launch{
            deleteReminder(deleteID)
            firstLoad()
        }
    }

    /**
     * Resets paging and bumps loadGeneration before launching, so a loadMore already in flight
     * drops its result.
     */
    private fun firstLoad() {
        pageIndex = 1
        total = Int.MAX_VALUE
        pageSize = 20
        loadGeneration += 1
        viewModelScope.launch {
            fetching = true
            riliViewModel.showLoading()
            val(start, end) = startEnd()
            val ret = myCalendar(pageIndex, pageSize, start, end)
            if (ret.isSuccess) {
                updateData(true, ret.data?.list ?: emptyList())
                L.i("janedoe", "ret = $ret")
                riliViewModel.hideLoading()
                pageIndex += 1
                total = ret.data!!.total
                fetching = false
            } else {
                riliViewModel.hideLoading()
                riliViewModel.showToast(ret.resultMessage)
                fetching = false
            }
        }
    }

    fun loadMore() {
        // Stops once the fetched pages cover total: with pageSize 20 and total 35, pageIndex is 3
        // after page 2, and 2 * 20 = 40 >= 35.
        if ((pageIndex - 1) * pageSize >= total) return
        if(fetching) return

        viewModelScope.launch {
            fetching = true
            val generation = loadGeneration
            val(start, end) = startEnd()
            val ret = myCalendar(pageIndex, pageSize, start, end)
            if (generation != loadGeneration) return@launch
            if (ret.isSuccess) {
                updateData(false, ret.data?.list ?: emptyList())
                L.i("janedoe", "ret = $ret")
                pageIndex += 1
                total = ret.data!!.total
                fetching = false
            } else {
                riliViewModel.showToast(ret.resultMessage)
                fetching = false
            }
        }
    }

    /**
     * Both paths write only to today; isFirst clears the list first, so a reload replaces the rows
     * instead of adding to them.
     */
    private fun updateData(isFirst: Boolean, addList: List<CalendarItem>) {
        if(isFirst)
        {
            today.clear()
        }
        today.addAll(addList)
    }

    fun setRiliType(type: Int) {
        _riliType.value = type
        firstLoad()
    }

    fun startAdd() {
        riliViewModel.detailID = ""
        riliViewModel.navigateTo("rili_add")
    }

    /**
     * Builds the yyyy-MM-dd range for the current type. TODAY uses today for both ends, and WEEK
     * runs from today to seven days later. ALL leaves the end empty, and any other value, such as
     * FINISH, leaves the start empty.
     */
    fun startEnd(): Pair<String, String> {
        val today = Date().time
        return when (_riliType.value) {
            RiliType.TODAY -> {
                val todayStr = today.timeFormat("yyyy-MM-dd")
                Pair(todayStr, todayStr)
            }
            RiliType.WEEK -> {
                val todayStr = today.timeFormat("yyyy-MM-dd")
                // Seven days is 604,800,000 ms, which still fits in an Int before it is added to
                // the Long timestamp.
                val AWeekLater = 1000 * 60 * 60 * 24 * 7 + today
                val weekLaterStr = AWeekLater.timeFormat("yyyy-MM-dd")
                Pair(todayStr, weekLaterStr)
            }
            RiliType.ALL -> {
                val todayStr = today.timeFormat("yyyy-MM-dd")
                Pair(todayStr, "")
            }
            else -> {
                val todayStr = today.timeFormat("yyyy-MM-dd")
                Pair("", todayStr)
            }
        }
    }

    fun enterCalendar() {
        riliViewModel.navigateTo("rili_calendar")
    }

    override fun topics() = arrayOf("TopicRiliRefresh")

    override fun onEvent(event: EventObtain) {
        if (event.name == "TopicRiliRefresh") {
            L.i("janedoe", "TopicRiliRefresh")
            firstLoad()
        }
    }

    /**
     * Declared after all property initializers, so firstLoad runs against initialized state when
     * the model is built.
     */
    init {
        firstLoad()
    }
}
