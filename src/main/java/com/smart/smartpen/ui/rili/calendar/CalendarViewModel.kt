/*
 * Backs the month calendar screen. It keeps the selected year, month (counting from 1) and day,
 * which start at today. It loads from the server both the days of the shown month that have
 * entries (ymds) and the entries of the selected day (today). Month navigation only scrolls the
 * attached CalendarView and does not change the stored month itself. Loading, toasts, the detail
 * ID and navigation all go through the shared RiliViewModel.
 */
package com.smart.smartpen.ui.rili.calendar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.haibin.calendarview.CalendarView
import com.smart.base.components.YMD
import com.smart.base.utils.timeFormat
import com.smart.smartpen.api.calender.myCalendar
import com.smart.smartpen.api.calender.myCalendarM
import com.smart.smartpen.bean.calender.CalendarItem
import com.smart.smartpen.bean.calender.CalendarList
import com.smart.smartpen.ui.rili.RiliViewModel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Calendar

class CalendarViewModel(val riliViewModel: RiliViewModel): ViewModel() {
    /**
     * Held weakly so this view model does not keep the view from being collected. It is null until
     * attachView is called.
     */
    var calendarView: WeakReference<CalendarView>? = null
    /**
     * Set while a loadToday request runs, so at most one request for the selected day is in
     * flight.
     */
    var loadingToday = false
    val today = mutableStateListOf<CalendarItem>()
    /**
     * These starting values are replaced by today's date in init.
     */
    var year by mutableIntStateOf(2021)
    var month by mutableIntStateOf(12)
    var day by mutableIntStateOf(1)
    val ymds = mutableStateListOf<YMD>()
    init {
        val c = Calendar.getInstance()
        year = c.get(Calendar.YEAR)
        month = c.get(Calendar.MONTH) + 1
        day = c.get(Calendar.DAY_OF_MONTH)
    }

    fun attachView(calendarView: CalendarView){
        this@CalendarViewModel.calendarView = WeakReference(calendarView)
    }

    fun loadCalendarScheme() {
        viewModelScope.launch {
            riliViewModel.showLoading()
            val startEnd = startEnd()
            val start = startEnd.first
            val end = startEnd.second
            // Cleared before the request, so after a failure no days from an earlier month stay
            // marked.
            ymds.clear()
            val result = myCalendarM(start, end)
            if (result.isSuccess) {
                val data = result.data as CalendarList?
                data?.list?.forEach {
                    // Each date is split on dashes into year, month and day, which is the same
                    // yyyy-MM-dd order that startEnd sends.
                    val ymd = it.date.split("-")
                    val year = ymd[0].toInt()
                    val month = ymd[1].toInt()
                    val day = ymd[2].toInt()
                    ymds.add(YMD(year, month, day))
                }
            }else {
                riliViewModel.showToast(result.resultMessage)
            }
            riliViewModel.hideLoading()
        }
    }
    fun loadToday(year:Int, month:Int, day:Int) {
        // The fields are updated before the guard, so a dropped call still leaves the newest
        // selection for the follow-up check at the end.
        this@CalendarViewModel.year = year
        this@CalendarViewModel.month = month
        this@CalendarViewModel.day = day
        viewModelScope.launch {
            // A call made while a load is running is dropped here; the running load then fetches the latest selected day.
            if (loadingToday) return@launch
            loadingToday = true
            riliViewModel.showLoading()
            val calendar = Calendar.getInstance()
            calendar.set(year, month-1, day)
            // Cleared first, so the old day's entries disappear while loading. The same formatted
            // day is passed as both ends of the range.
            today.clear()
            val timeFormat = calendar.time.time.timeFormat("yyyy-MM-dd")
            val result = myCalendar(1, 100, timeFormat, timeFormat)
            if (result.isSuccess) {
                val data = result.data as CalendarList?
                data?.list?.forEach {
                    today.add(it)
                }
            }else {
                riliViewModel.showToast(result.resultMessage)
            }
            loadingToday = false
            riliViewModel.hideLoading()
            // The parameters hold the day this run fetched. If the fields moved on in the
            // meantime, for example from day 5 to day 7, one more load runs for day 7.
            if (this@CalendarViewModel.year != year || this@CalendarViewModel.month != month || this@CalendarViewModel.day != day) {
                loadToday(this@CalendarViewModel.year, this@CalendarViewModel.month, this@CalendarViewModel.day)
            }
        }
    }

    // First day of the current month and first day of the following month.
    fun startEnd(): Pair<String, String> {
        var monthValue = month
        var yearValue = year
        val calendar = Calendar.getInstance()
        calendar.set(yearValue, monthValue-1, 1)
        // December rolls over: month 12 of year Y ends at month 1 of year Y+1.
        if (monthValue == 12){
            yearValue++
            monthValue = 1
        }else {
            monthValue++
        }
        val calendar2 = Calendar.getInstance()
        calendar2.set(yearValue, monthValue-1, 1)
        return Pair(calendar.time.time.timeFormat("yyyy-MM-dd"), calendar2.time.time.timeFormat("yyyy-MM-dd"))
    }

    fun nextMonth() {
        var nextMonth = month + 1
        var nextYear = year
        if (nextMonth > 12) {
            nextMonth = 1
            nextYear += 1
        }
        // Scrolls to day 1 of the target month. Nothing happens if the view was never attached or
        // has been collected.
        calendarView?.get()?.scrollToCalendar(nextYear, nextMonth, 1, true)
    }
    fun preMonth() {
        var preMonth = month - 1
        var preYear = year
        if (preMonth < 1){
            preMonth = 12
            preYear -= 1
        }
        calendarView?.get()?.scrollToCalendar(preYear, preMonth, 1, true)
    }

    fun startAdd(){
        // startAdd and detail both open rili_add. They differ only in the detailID they leave on
        // the shared view model.
        riliViewModel.detailID = ""
        riliViewModel.navigateTo("rili_add")
    }
    fun detail(id: String) {
        riliViewModel.detailID = id
        riliViewModel.navigateTo("rili_add")
    }
}
