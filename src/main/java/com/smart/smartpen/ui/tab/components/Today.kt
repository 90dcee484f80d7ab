/*
 * Renders a date label: the time string is passed through format(), and the result gets a "今天 "
 * prefix when isToday() on it returns true.
 */
package com.smart.smartpen.ui.tab.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.format
import com.smart.base.utils.isToday

@Composable
fun Today(time: String = "今天 2022年12月29日") {
    val date = time.format()
    // With isToday() false, the formatted string is shown unchanged and has no prefix.
    val todayString = if (date.isToday()) "今天 $date" else date

    Text(
        text = todayString,
        modifier = Modifier.padding(horizontal = 12.dp),
        color = SmartPenTheme.colors.fontDesc,
        fontSize = 14.sp
    )
}
