/*
 * Builds a calendar page: a month grid with marked dates, and below it the task list for the
 * picked day. CalendarScreen gets a CalendarViewModel tied to the shared RiliViewModel, then
 * stacks CalendarHeader and CalendarContent, which both read and write that one model. The header
 * passes paging and date picks from the Calendar component to the model. The model's today list
 * then decides whether the content shows a placeholder image or the Items list. Calendar reads
 * year, month, day and ymds from the model, and its month callback writes year and month back
 * before loadCalendarScheme runs.
 */
package com.smart.smartpen.ui.rili.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.Calendar
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.components.TopAppBarTextButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.monthString
import com.smart.smartpen.R
import com.smart.smartpen.ui.rili.RiliViewModel
import com.smart.smartpen.ui.rili.list.Items

/**
 * The default model comes from viewModel() with an inline factory. The factory runs only when no
 * CalendarViewModel is stored yet for the current owner. Later recompositions get the stored
 * instance, so a different riliViewModel passed afterwards does not reach the existing model.
 */
@Composable
fun CalendarScreen(
    riliViewModel: RiliViewModel,
    model: CalendarViewModel = viewModel(
        factory = object :
            ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The cast is unchecked and hands back a CalendarViewModel whatever class is asked
                // for. It holds here because viewModel() infers CalendarViewModel from the
                // parameter type.
                return CalendarViewModel(riliViewModel) as T
            }
        }
    ),
) {

    // The back arrow and the "清单" button both return to the list screen.
    Scaffold(
        title = "日历",
        back = {
            riliViewModel.navigateBack()
        },
        actions = {
            TopAppBarTextButton("清单") {
                riliViewModel.navigateBack()
            }
        },
    ) {

        // Content runs top to bottom: a 12dp gap, the month card, another 12dp gap, then the task
        // card.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            CalendarHeader(model)
            Spacer(modifier = Modifier.height(12.dp))
            CalendarContent(model)
        }
    }
}

/**
 * A rounded card holding a title row with paging arrows, a divider and the month grid. The title
 * row only reads monthTitle, which the grid's month callback fills.
 */
@Composable
fun CalendarHeader(viewModel: CalendarViewModel) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(SmartPenTheme.colors.onPage),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The title stays blank until Calendar reports a month through onMonthChanged, the only
        // place it is set. It lives in composition, not in the view model.
        var monthTitle by remember {
            mutableStateOf("")
        }

        Row(
            modifier = Modifier
                .height(48.dp)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                monthTitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            // The weighted spacer takes all free width, so the title stays at the start and both
            // arrows sit at the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            Text(
                "<", modifier = Modifier.clickableX {
                    // The arrow does not touch monthTitle or the model's year and month itself.
                    // Those change only if the page move comes back through onMonthChanged.
                    viewModel.preMonth()
                }, fontSize = 16.sp, fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                ">",
                modifier = Modifier.clickableX {
                    viewModel.nextMonth()
                },
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        NormalLine()

        // When the shown month changes, onMonthChanged refreshes the title and reloads the scheme
        // data. A date pick goes to onDaySelected, which reloads that day's task list. attachView
        // hands the view model its own reference so preMonth and nextMonth can act on it.
        Calendar(
            Modifier,
            viewModel.year,
            viewModel.month,
            viewModel.day,
            viewModel.ymds,
            attachView = {
                viewModel.attachView(it)
            },
            onDaySelected = { year, month, day ->
                viewModel.loadToday(year, month, day)

            }, onMonthChanged = { year, month ->
                monthTitle = month.monthString()
                // The marks are loaded for the month shown, which changes before a day is picked.
                viewModel.year = year
                viewModel.month = month
                viewModel.loadCalendarScheme()
            }
        )
    }
}

/**
 * Section heading for the task list, with an add link at the far end and a divider below. It keeps
 * no state; the only action goes to the model.
 */
@Composable
fun CalendarListHeader(viewModel: CalendarViewModel) {
    Column(
        Modifier
            .padding(start = 18.dp, top = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 18.dp, bottom = 10.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            androidx.compose.material3.Text(
                "任务列表",
                color = SmartPenTheme.colors.fontMain,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.weight(1f))

            androidx.compose.material3.Text(
                "+ 添加任务",
                modifier = Modifier.clickableX {
                    // Starting an add is left entirely to startAdd on the model; this row does not
                    // pass the selected date along.
                    viewModel.startAdd()
                },
                color = SmartPenTheme.colors.fontLink,
                fontSize = 12.sp
            )
        }
        NormalLine()
    }
}

/**
 * A bordered, rounded card whose body depends only on the model's today list. The list header is
 * drawn in both cases, so the add link stays reachable even when the day has no tasks.
 */
@Composable
fun CalendarContent(viewModel: CalendarViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(SmartPenTheme.colors.onPage)
            .border(
                0.5.dp,
                SmartPenTheme.colors.divider,
                RoundedCornerShape(4.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CalendarListHeader(viewModel)

        // An empty list shows the no_reminder picture, 120dp square with 60dp padding above and
        // below, giving a 240dp tall body. The null contentDescription marks it as decorative for
        // accessibility.
        if (viewModel.today.isEmpty()) {
            Image(
                painter = painterResource(id = R.drawable.no_reminder),
                modifier = Modifier
                    .padding(top = 60.dp, bottom = 60.dp)
                    .size(120.dp),
                contentDescription = null
            )
        } else {
            // Rows come straight from today; tapping one passes that item to the model's detail.
            Items(
                loadMore = {
                }, detail = {
                    viewModel.detail(it)
                }, datas = viewModel.today,
            )
        }
    }
}

/**
 * The preview builds a RiliViewModel over an empty SavedStateHandle. CalendarScreen then creates
 * its own CalendarViewModel from it through the factory, as it does at runtime.
 */
@Preview
@Composable
fun CalendarPreview() {
    CalendarScreen(riliViewModel = RiliViewModel(SavedStateHandle()))
}
