/*
 * Renders the screen shown once the pen has connected: a scrolling, rounded card with a heading,
 * the device address, a paired message, an image, a start button and a footer. All data comes from
 * DeviceViewModel; the only live value is its address flow, which is collected so the address text
 * recomposes when it changes. The back action and the start button both call viewModel.finish(),
 * so either way of leaving takes the same path. A preview function sets up the app context and a
 * logged-in account before building a fresh view model.
 */
package com.smart.smartpen.ui.device.connected

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.App
import com.smart.base.account.AccountManager
import com.smart.base.account.Profile
import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.device.DeviceViewModel
import com.smart.smartpen.ui.tab.components.PageButton

@Composable
fun ConnectedScreen(viewModel: DeviceViewModel) {
    Scaffold(
        title = stringResource(R.string.device_connected),
        back = {
            viewModel.finish()
        }
    ) {
        // Modifier order shapes the card: 12dp outer padding comes first, then clip and background
        // paint an inset card with 8dp corners, then the inner padding (20dp start, 10dp end) sits
        // inside the color, and scroll comes last so the content scrolls within the padded card.
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(12.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage)
                .padding(start = 20.dp, end = 10.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(60.dp))
            Text(
                text = "墨云智能笔与APP连接成功",
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED,
            // and reading through the delegate makes the Text below recompose whenever the address
            // changes.
            val address by viewModel.address.collectAsStateWithLifecycle()
            Text(
                text = stringResource(R.string.device_mac_address, address),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 14.sp
            )

            Spacer(modifier = Modifier.height(60.dp))

            Text(
                text = stringResource(R.string.device_paired),
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 28.sp,
            )

            Spacer(modifier = Modifier.height(40.dp))

            // A null contentDescription means accessibility services skip this image.
            Image(
                painterResource(R.drawable.repair_submit2),
                contentDescription = null,
                modifier = Modifier.size(100.dp)
            )

            Spacer(modifier = Modifier.height(60.dp))

            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Ends the screen through viewModel.finish(), just as the back action does.
                PageButton(text = stringResource(R.string.device_start_journey)) {
                    viewModel.finish()
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            Footer()
        }
    }
}

@Preview
@Composable
fun PreviewConnectedScreen() {
    // The app-wide context is set from the preview's LocalContext, and a blank Profile is logged
    // in, before the view model is created.
    App._content = LocalContext.current
    AccountManager.get().onLogin(Profile())
    ConnectedScreen(viewModel = DeviceViewModel())
}
