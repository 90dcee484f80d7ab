/*
 * Shows the pen pairing screen: a scrolling card with a title, the device address from
 * DeviceViewModel, a pairing message and a ring-shaped progress indicator around an icon, above a
 * footer. A coroutine tied to the composition steps a remembered angle, and the ring's draw lambda
 * reads that angle, so each step redraws the arc. The Scaffold's back action goes to the view
 * model.
 */
package com.smart.smartpen.ui.device.connecting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.Footer
import com.smart.base.components.Scaffold
import com.smart.base.components.ThemeModePreview
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.device.DeviceViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun ConnectingScreen(viewModel: DeviceViewModel) = Scaffold(
    title = "",
    back = viewModel::back
) {
    // Degrees swept by the progress arc, kept across recompositions by remember.
    var angle by remember { mutableStateOf(0f) }
    // Collected with lifecycle awareness, then formatted into the address line through the string
    // resource.
    val address by viewModel.address.collectAsStateWithLifecycle()
    // Colours are read during composition so the draw lambda, which runs outside composition, can
    // use them.
    val fontSlight = SmartPenTheme.colors.fontSlight
    val secondPrimary = SmartPenTheme.colors.secondPrimary
    // Advance the progress arc until it has passed a full turn
    LaunchedEffect(viewModel) {
        // Each step adds 4 degrees every 25 ms, so starting from 0 the loop stops after 91 steps
        // at 364 degrees, about 2.3 seconds. isActive ends it early if the effect is cancelled.
        while (isActive) {
            angle += 4
            delay(25)
            // The check follows the increment, so the last value drawn is over 360 and fills the
            // whole ring.
            if (angle > 360) break
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(SmartPenTheme.colors.onPage)
            .padding(start = 20.dp, end = 10.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(60.dp))
        Text(
            text = stringResource(R.string.device_pairing_title),
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.device_mac_address, address),
            color = SmartPenTheme.colors.fontDesc,
            fontSize = 14.sp
        )

        Spacer(modifier = Modifier.height(60.dp))
        Text(
            text = stringResource(R.string.device_pairing),
            color = SmartPenTheme.colors.error,
            fontSize = 30.sp
        )

        Spacer(modifier = Modifier.height(60.dp))
        // The Box is 200 dp wide: the 100 dp image plus 50 dp of padding on each side. The ring's
        // radius of half the width is therefore 100 dp, centred on the box.
        Box(
            modifier = Modifier
                .drawWithCache {
                    // angle is read here in the draw phase, so each change redraws this box
                    // without recomposing the screen.
                    onDrawWithContent {
                        drawCircle(
                            color = fontSlight,
                            radius = size.width / 2,
                            style = Stroke(20f)
                        )
                        // Starts at -90 degrees, the top of the ring, and sweeps clockwise over
                        // the grey track drawn before it. Both use a 20 px stroke.
                        drawArc(
                            color = secondPrimary,
                            startAngle = -90f,
                            sweepAngle = angle,
                            useCenter = false,
                            style = Stroke(20f)
                        )
                        // Content is drawn last so the icon sits above both strokes.
                        drawContent()
                    }
                }
                .padding(50.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painterResource(R.drawable.connecting_icon),
                modifier = Modifier.size(100.dp),
                contentDescription = null
            )
        }

        Spacer(modifier = Modifier.weight(1f))
        Footer()
    }
}

/**
 * Constructs a DeviceViewModel directly to render the screen in the preview.
 */
@Suppress("UNUSED")
@ThemeModePreview
@Composable
fun PreviewConnectingScreen() = ConnectingScreen(DeviceViewModel())
