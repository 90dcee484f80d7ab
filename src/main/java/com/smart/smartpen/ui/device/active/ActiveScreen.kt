/*
 * Shows the pen search page of the device flow. It has a picture or animation that follows the
 * scan state, a button whose label follows the same state, a link to the activation guide, and a
 * dialog asking the user to turn Bluetooth on. The scan state and the dialog flag are StateFlows
 * on DeviceViewModel, collected with lifecycle awareness, so collection pauses while the screen is
 * below the started state. The button, the guide link and the dialog buttons each call an action
 * object built from the view model or the context.
 */
package com.smart.smartpen.ui.device.active

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.Footer
import com.smart.base.components.NormalDialog
import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.device.DeviceViewModel
import com.smart.smartpen.ui.tab.components.PageButton
import com.weldavex.lib_pen.ScanState

/**
 * Of the view model, this screen reads only the scan state and the Bluetooth dialog flag; all else
 * goes through the action objects.
 */
@Composable
fun ActiveScreen(viewModel: DeviceViewModel) {
    val context = LocalContext.current
    // The back arrow finishes the whole device flow through the view model.
    Scaffold(stringResource(R.string.device_connected_pen), {
        viewModel.finish()
    }) {
        // Read through the State by StartScanAction on each tap, so a running scan is not started
        // twice.
        val scan = viewModel.scan.collectAsStateWithLifecycle()
        // Modifier order matters: first the 12dp outer margin, then clip and background so the
        // card color fills the rounded shape, then the 20dp inner horizontal padding, and
        // scrolling last, inside that padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage)
                .padding(horizontal = 20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(60.dp))
            // The search frames run only while scanning; a scan that ended without a pen shows the
            // timeout picture.
            when (scan.value) {
                ScanState.SCAN_ING -> SearchAnimation()
                ScanState.SCAN_TIMEOUT -> Image(painterResource(R.drawable.scan_timeout), null, Modifier.size(200.dp))
                else -> Image(painterResource(R.drawable.animation_search_pen), null, Modifier.size(200.dp))
            }
            Spacer(Modifier.height(20.dp))
            Text(
                text = stringResource(R.string.device_desc),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 14.sp
            )
            Spacer(Modifier.height(40.dp))
            PageButton(
                modifier = Modifier.padding(horizontal = 30.dp),
                text = stringResource(
                    when (scan.value) {
                        ScanState.SCAN -> R.string.device_start_scan
                        ScanState.SCAN_ING -> R.string.device_scaning
                        else -> R.string.device_re_scan
                    }
                ),
                onClick = StartScanAction(viewModel, scan)
            )
            Spacer(Modifier.height(40.dp))
            // The activation guide opens the new-user page of the profile screens.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickableX(NewUserProfileAction(context)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painterResource(R.drawable.active_pen_video), null, Modifier.size(60.dp))
                Spacer(Modifier.width(10.dp))
                Text(
                    text = stringResource(R.string.device_video_title),
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 14.sp
                )
            }
            Spacer(Modifier.height(20.dp))
            Spacer(Modifier.weight(1f))
            Footer()
        }
    }

    // Collected outside the Scaffold, so whenever the flag is true the dialog appears over the
    // page; cancel and confirm both go through action objects on the view model.
    val bluetoothDialog by viewModel.bluetoothDialog.collectAsStateWithLifecycle()
    if (bluetoothDialog) {
        NormalDialog(
            title = stringResource(R.string.device_connected_pen),
            content = stringResource(R.string.device_blu_unavailable),
            confirmText = stringResource(R.string.device_blu_setup),
            dismissText = stringResource(R.string.common_cancel),
            dismiss = CancelBluetoothDialogAction(viewModel),
            confirm = OpenBluetoothAction(viewModel)
        )
    }
}
