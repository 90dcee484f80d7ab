/*
 * Renders the offline-data card on the index tab: a grey header label, then either the offline
 * count with delete and sync buttons, or a sync tip with a progress bar. OfflineItem chooses
 * between OfflineOpts and SyncOffline by reading the view model's syncOffline flag each time it
 * runs. The buttons only call deleteOffline or syncOffline on the view model, and the bar reads
 * offlineProgress. Any change to what is shown therefore comes from the view model, not from this
 * UI.
 */
package com.smart.smartpen.ui.tab.index

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.tab.container

/**
 * 离线数据
 */
@Composable
fun OfflineItem(
    count: Int,
    viewModel: IndexViewModel,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .container(SmartPenTheme.colors.onPage),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.index_offline_data),
                modifier = Modifier.weight(1f), color = Color(0xFF83909F),
                fontSize = 14.sp
            )
        }
        // While the flag is false the user sees the count and the two actions. Once it is true,
        // the actions are not composed at all, so they cannot be tapped from this card in that
        // state.
        if (!viewModel.syncOffline) {
            OfflineOpts(count = count, viewModel = viewModel)
        } else {
            SyncOffline(viewModel = viewModel)
        }
        // Gives both branches the same bottom margin inside the card.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Extension on ColumnScope so its children can call align to centre themselves within
 * OfflineItem's column; it can only be called inside a Column.
 */
@Composable
fun ColumnScope.SyncOffline(viewModel: IndexViewModel) {
    Text(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        text = stringResource(id = R.string.index_offline_tip),
        color = SmartPenTheme.colors.fontMain,
        fontSize = 12.sp
    )
    Spacer(modifier = Modifier.height(20.dp))
    // The two Spacers overlap in the Box: the grey full-width track is drawn first, and the
    // primary-coloured fill is drawn over it.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(horizontal = 20.dp),
    ) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .clip(CircleShape)
                .background(Color(0xFFE5E5E5))
        )
        // The width is the fraction offlineProgress of the track width; for example, 0.25 fills a
        // quarter of it. The fill grows from the left because the Box aligns its children
        // TopStart.
        Spacer(
            modifier = Modifier
                .fillMaxWidth(viewModel.offlineProgress)
                .height(4.dp)
                .clip(CircleShape)
                .background(SmartPenTheme.colors.primary)
        )
    }
}

/**
 * Also a ColumnScope extension, shown while the view model's syncOffline flag is false.
 */
@Composable
fun ColumnScope.OfflineOpts(count: Int, viewModel: IndexViewModel) {
    // The count is passed as a format argument to the string resource, so the resource text
    // decides where the number appears.
    Text(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        text = stringResource(id = R.string.index_offline_data_count, count),
        color = SmartPenTheme.colors.fontMain,
        fontSize = 12.sp
    )
    Spacer(modifier = Modifier.height(12.dp))
    Row(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Fixed 90 by 32 pill whose 16 dp corner radius is half its height, giving fully round
        // ends.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .width(90.dp)
                .height(32.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFFE5E5E5)),
        ) {
            // The click handler is on the Text, not the Box, so only the label's own area responds
            // to taps, not the whole pill.
            Text(
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickableX { viewModel.deleteOffline() },
                text = stringResource(id = R.string.index_offline_delete),
                color = SmartPenTheme.colors.primary,
                fontSize = 11.sp
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .width(90.dp)
                .height(32.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(SmartPenTheme.colors.primary)
        ) {
            // Tapping this label calls the view model's syncOffline method, a separate member from
            // the syncOffline Boolean property read in OfflineItem even though the two share a
            // name.
            Text(
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickableX { viewModel.syncOffline() },
                text = stringResource(id = R.string.index_offline_sync),
                color = SmartPenTheme.colors.onPrimary,
                fontSize = 11.sp
            )
        }
    }
}
