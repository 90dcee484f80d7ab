/*
 * Renders the pen detail page from PenViewModel flows, together with a rename dialog driven by the
 * same view model. Each field is collected with collectAsStateWithLifecycle, so collection follows
 * the lifecycle and a new value recomposes what reads it. Clicks go to actions built by the
 * DetailScreen...Action helpers from the view model or the repair callback, and the rows share the
 * private DetailItem layout. The dialog is composed outside the Scaffold content, only while
 * showUpdateNameDialog is true. Its field edits inputDeviceName, which is kept apart from the
 * deviceName the rows display.
 */
package com.smart.smartpen.ui.pen.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.CustomDialog
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.timeFormat
import com.smart.smartpen.R
import com.smart.smartpen.ui.pen.PenViewModel
import com.smart.smartpen.ui.tab.components.PageButton

/**
 * Back in the top bar calls viewModel.finish(), and repair goes only to the repair row's click
 * action.
 */
@Composable
fun DetailScreen(viewModel: PenViewModel, repair: () -> Unit) {
    Scaffold(stringResource(R.string.pen_detail), {
        viewModel.finish()
    }) {
        // These are collected inside the Scaffold content lambda, so a new value recomposes that
        // content.
        val deviceName by viewModel.deviceName.collectAsStateWithLifecycle()
        val address by viewModel.address.collectAsStateWithLifecycle()
        val connected by viewModel.connected.collectAsStateWithLifecycle()
        val battery by viewModel.battery.collectAsStateWithLifecycle()
        val bindTime by viewModel.bindTime.collectAsStateWithLifecycle()
        // The flow named repair feeds the period row, not the repair action; naming the local
        // period keeps it apart from the repair parameter.
        val period by viewModel.repair.collectAsStateWithLifecycle()
        // Padding comes before verticalScroll, so the 12dp margin stays fixed while the content
        // scrolls inside it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(SmartPenTheme.colors.onPage)
                    .padding(horizontal = 20.dp)
            ) {
                Row(
                    modifier = Modifier.padding(vertical = 20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painterResource(R.drawable.pen), null, Modifier.size(60.dp))
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(deviceName, color = SmartPenTheme.colors.fontTitle, fontSize = 16.sp)
                        Spacer(Modifier.height(8.dp))
                        // Picks one of two string resources from the connected flag.
                        Text(
                            stringResource(if (connected) R.string.pen_connected else R.string.index_not_connected),
                            color = SmartPenTheme.colors.fontDesc,
                            fontSize = 13.sp
                        )
                    }
                }
                NormalLine()
                // The model row carries the pen's name, which a tap renames.
                DetailItem(stringResource(R.string.pen_model), deviceName, viewModel::showUpdateNameDialog)
                DetailItem(stringResource(R.string.pen_mac), address)
                // While connected, battery shows as a percentage: 80 becomes "80%". Otherwise the
                // not-connected text takes the value's place.
                DetailItem(
                    stringResource(R.string.pen_battery),
                    if (connected) "$battery%" else stringResource(R.string.index_not_connected)
                )
                // No bind time, no activation date; the period text is empty then too.
                DetailItem(stringResource(R.string.pen_activation), if (bindTime > 0) bindTime.timeFormat("yyyy/MM/dd") else "")
                DetailItem(stringResource(R.string.pen_period), period)
                // This row has its own icon layout instead of DetailItem; fillMaxWidth makes the
                // full width tappable.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableX(DetailScreenRepairAction(repair))
                        .padding(vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painterResource(R.drawable.repair_repair), null, Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.pen_repair), color = SmartPenTheme.colors.fontMain, fontSize = 14.sp)
                }
            }
            Spacer(Modifier.height(40.dp))
            // The unbind button sits outside the white card, 40dp below it and inset 30dp on each
            // side.
            PageButton(
                modifier = Modifier.padding(horizontal = 30.dp),
                text = stringResource(R.string.pen_unbind),
                onClick = DetailScreenUnbindAction(viewModel)
            )
        }
    }

    // Composed after the Scaffold, so the dialog is apart from the scrolling content. While the
    // flag is false, neither the dialog nor the inputDeviceName collection exists.
    val showDialog by viewModel.showUpdateNameDialog.collectAsStateWithLifecycle()
    if (showDialog) {
        // Collected only while the dialog shows, so the input flow is observed just for the
        // dialog's lifetime.
        val inputName by viewModel.inputDeviceName.collectAsStateWithLifecycle()
        CustomDialog(
            title = stringResource(R.string.pen_input_device_name),
            value = inputName,
            onValueChange = DetailScreenNameChangeAction(viewModel),
            confirmText = stringResource(R.string.common_confirm),
            dismissText = stringResource(R.string.common_cancel),
            dismiss = DetailScreenHideDialogAction(viewModel),
            confirm = DetailScreenUpdateNameAction(viewModel)
        )
    }
}

/**
 * A label and value row. Every row goes through clickableX, and rows with no action pass
 * DetailScreenNoOp.
 */
@Composable
private fun DetailItem(label: String, value: String, onClick: () -> Unit = DetailScreenNoOp) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableX(onClick)
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label the leftover width, which pushes the value to the row's end.
        Text(label, Modifier.weight(1f), color = SmartPenTheme.colors.fontDesc, fontSize = 14.sp)
        Text(value, color = SmartPenTheme.colors.fontMain, fontSize = 14.sp)
    }
}
