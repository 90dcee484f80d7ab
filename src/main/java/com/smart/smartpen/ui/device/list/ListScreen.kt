/*
 * Shows the device view model's devices flow as a scrolling list of pen rows, each with a connect
 * pill that passes its item to viewModel.connect. Every new list the flow emits recomposes the
 * rows. The scaffold's back lambda calls viewModel.navigateBack, and a footer closes the list.
 */
package com.smart.smartpen.ui.device.list

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.weldavex.lib_pen.DeviceItem
import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.device.DeviceViewModel
import com.smart.smartpen.ui.tab.components.DashLine

@Composable
fun ListScreen(viewModel: DeviceViewModel) {
    // The first lambda passed to Scaffold calls navigateBack, and the trailing lambda is the page
    // content.
    Scaffold(stringResource(R.string.device_connected_pen), {
        viewModel.navigateBack()
    }) {
        // Collection runs only while the lifecycle is at least STARTED, so devices must be a
        // StateFlow that supplies the current list.
        val deviceList by viewModel.devices.collectAsStateWithLifecycle()
        // The padding, clip and background come before verticalScroll, so the rounded card stays
        // fixed while its rows scroll inside it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage)
                .padding(start = 20.dp, end = 10.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            deviceList.forEach { item ->
                DeviceItem(item) {
                    viewModel.connect(item)
                }
                // A divider follows every row, including the last one.
                DashLine()
            }
            Spacer(Modifier.height(20.dp))
            Spacer(Modifier.weight(1f))
            Footer()
        }
    }
}

@Composable
fun DeviceItem(item: DeviceItem, onConnect: () -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 16.dp)
            .padding(vertical = 30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null content description marks the pen icon as decorative, so accessibility services
        // skip it.
        Image(
            painterResource(R.drawable.pen),
            null,
            modifier = Modifier.size(60.dp)
        )
        Spacer(Modifier.width(10.dp))
        // Weight 1 lets the name and address take the remaining width, which pushes the connect
        // pill to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = item.name, color = SmartPenTheme.colors.fontMain, fontSize = 11.sp)
            Spacer(Modifier.height(5.dp))
            Text(text = item.address, color = SmartPenTheme.colors.fontDesc, fontSize = 11.sp)
        }
        Box(
            modifier = Modifier
                .width(60.dp)
                .height(32.dp)
                .clip(CircleShape)
                .background(SmartPenTheme.colors.secondPrimary),
            contentAlignment = Alignment.Center
        ) {
            // The click handler sits on the label rather than the Box, so a tap must land on the
            // text's bounds to connect.
            Text(
                text = stringResource(R.string.device_connect), modifier = Modifier.clickableX {
                    onConnect()
                }, color = SmartPenTheme.colors.onSecondPrimary, fontSize = 14.sp
            )
        }
    }
}

@Preview(device = "spec:width=411dp,height=891dp,dpi=440", showBackground = true, backgroundColor = 0xFFE8E9ED)
@Composable
fun ListScreenPreview() {
    // The preview builds the view model with its no-argument constructor.
    ListScreen(DeviceViewModel())
}
