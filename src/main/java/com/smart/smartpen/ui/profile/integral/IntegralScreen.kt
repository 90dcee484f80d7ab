/*
 * Shows a scrolling, paged list of point records from ProfileViewModel inside a rounded card, each
 * row with title, stamp and signed amount, followed by a divider. The list is collected from
 * viewModel.jf with lifecycle awareness, so every new list the view model emits recomposes the
 * rows, and a trailing list item asks the view model for the next page.
 */
package com.smart.smartpen.ui.profile.integral

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.bean.message.JF
import com.smart.smartpen.ui.profile.ProfileViewModel

@Composable
fun IntegralScreen(viewModel: ProfileViewModel) {
    Scaffold(
        title = "积分明细",
        back = {
            viewModel.navigateBack()
        },
        content = {
            val jf by viewModel.jf.collectAsStateWithLifecycle()
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(12.dp)
                    .clip(
                        RoundedCornerShape(8.dp)
                    )
                    .background(SmartPenTheme.colors.onPage)
                    .padding(horizontal = 18.dp),
            ) {
                // Each record gets one row plus a divider; with an empty list only the trailing
                // item is composed, so a load is still requested.
                items(jf) {
                    IntegerItem(it)
                    NormalLine()
                }

                // Loads the next page once the end of the list is composed
                item {
                    // The keyed Unit effect runs each time the trailing item enters composition,
                    // so scrolling away and back to the end requests another page.
                    LaunchedEffect(Unit) {
                        viewModel.doJFLoadMore()
                    }
                }
            }
        }
    )
}

@Composable
fun IntegerItem(jf: JF) {
    Row(
        modifier = Modifier.padding(
            horizontal = 8.dp,
            vertical = 12.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the text column take the spare width, pushing the amount to the right
        // edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = jf.title ?: "",
                color = SmartPenTheme.colors.fontSlight,
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = jf.stamp ?: "",
                color = SmartPenTheme.colors.fontMain,
                fontSize = 10.sp,
            )
        }
        // Worked cases: num "5" shows "+5" in secondPrimary, "-3" shows "-3" in primary, and null
        // shows nothing.
        var num = jf.num?.let { "+$it" } ?: ""
        var color = SmartPenTheme.colors.secondPrimary
        // A null num counts as not negative.
        if (jf.num?.startsWith("-") ?: false) {
            num = jf.num ?: ""
            color = SmartPenTheme.colors.primary
        }
        Text(
            text = num,
            color = color,
            fontSize = 14.sp,
        )
    }
}

/**
 * Builds a ProfileViewModel directly from an empty SavedStateHandle.
 */
@Composable
fun IntegralScreenPreview() {
    IntegralScreen(
        ProfileViewModel(SavedStateHandle())
    )
}
