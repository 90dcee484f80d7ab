/*
 * Embeds the view-based CalendarView in Compose through AndroidView and turns its listener events
 * into the given callbacks. The factory block runs when the view is created: it installs the month
 * and selection listeners, reports the starting month, scrolls to the requested date, and then
 * passes the view to attachView so callers can drive it. The update block reads ymds and adds each
 * entry to the view as a scheme date.
 */
package com.smart.base.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.smart.base.log.L

@Composable
fun Calendar(
    modifier: Modifier = Modifier,
    year: Int = 2021,
    month: Int = 12,
    day: Int = 1,
    ymds: List<YMD> = ArrayList(),
    attachView: (CalendarView) -> Unit = {},
    onDaySelected: (year: Int, month: Int, day: Int) -> Unit = { _, _, _ -> },
    onMonthChanged: (year: Int, month: Int) -> Unit = { _, _ -> },
) {
    AndroidView(
        factory = { context ->
            CalendarView(context).apply {
                setOnMonthChangeListener { year, month ->
                    L.i("onMonthChanged", "$year-$month")
                    onMonthChanged(year, month)
                }
                setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                    override fun onCalendarOutOfRange(calendar: Calendar?) {
                        L.i("onCalendarOutOfRange", "$calendar")
                    }

                    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                        L.i("onCalendarSelect", "$calendar $isClick")
                        // A selection that arrives with a null calendar is reported as year 0,
                        // month 0, day 0.
                        onDaySelected(calendar?.year ?: 0, calendar?.month ?: 0, calendar?.day ?: 0)
                    }
                })
                // The view's current month is reported here directly, so the caller gets a month
                // before any scroll takes place.
                onMonthChanged(curYear, curMonth)
                scrollToCalendar(year, month, day, false)
                attachView(this)
            }
        },
        modifier = modifier,
        update = {
            // Mark every given date on the calendar
            ymds.forEach { ymd ->
                val calendar = Calendar()
                // A fresh Calendar is built for each entry, carrying only its year, month and day.
                calendar.year = ymd.year
                calendar.month = ymd.month
                calendar.day = ymd.day
                it.addSchemeDate(calendar)
            }
        }
    )
}

@Preview
@Composable
fun CalendarPreview() {
    Calendar()
}
