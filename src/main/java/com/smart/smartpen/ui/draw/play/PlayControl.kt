/*
 * Shows a playback control panel driven entirely by a PlayViewModel. It reads five lifecycle-aware
 * state flows: total time, current time, the playing flag, progress and speed. A header row holds
 * the title and a close image, and a control row holds the play/pause toggle, the elapsed time,
 * the progress bar, the total time and a speed badge. Taps go back to the view model through
 * play() and speedClick(), while the close lambda lets the caller dismiss the panel. The
 * composable keeps no state of its own, so every visible value follows the flows.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import androidx.compose.material3.Text as Material3Text
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.timeFormat
import com.smart.smartpen.R

@Composable
fun PlayControl(
    viewModel: PlayViewModel,
    close: () -> Unit = {},
) {
    // Each value is collected only while the lifecycle is at least STARTED, and every emission
    // recomposes the panel with the new value.
    val totalTime by viewModel.totalTime.collectAsStateWithLifecycle()
    val currentTime by viewModel.currentTime.collectAsStateWithLifecycle()
    val playing by viewModel.playing.collectAsStateWithLifecycle()
    val progress by viewModel.progress.collectAsStateWithLifecycle()
    val speed by viewModel.speed.collectAsStateWithLifecycle()
    Column(
        modifier = Modifier
            .background(SmartPenTheme.colors.onPage)
            .padding(horizontal = 0.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(start = 20.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "轨迹回放",
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 14.sp,
            )
            // The weighted spacer takes all free width and pushes the close image to the right
            // end, and the fixed 10dp spacer after it keeps a gap even when the title is long.
            Spacer(modifier = Modifier.weight(1f))
            Spacer(
                modifier = Modifier.width(10.dp),
            )
            Image(
                painterResource(R.drawable.actionsheet_close),
                null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable { close() }
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is Pause while playing and PlayArrow otherwise, but both states call the
            // same play(), so whether a tap starts or pauses playback is decided inside the view
            // model.
            Icon(
                if (playing) SmartIcons.Pause else SmartIcons.PlayArrow,
                null,
                modifier = Modifier
                    .size(30.dp)
                    .clickableX { viewModel.play() }
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The fixed 40dp width keeps the progress bar from shifting as the digits of the
            // formatted time change.
            Material3Text(
                currentTime.timeFormat("mm:ss"),
                modifier = Modifier.width(40.dp),
                textAlign = TextAlign.Center,
                fontSize = 12.sp,
                color = SmartPenTheme.colors.fontDesc,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Progress is passed through unscaled, and Material3 treats it as a fraction from 0 to
            // 1, so 0.25 fills a quarter of the bar. The 2.5dp corner radius is half the 5dp
            // height, which gives fully rounded ends. The clipped background matches trackColor,
            // so the unfilled part looks the same.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .weight(1f)
                    .height(5.dp)
                    .clip(RoundedCornerShape(2.5.dp))
                    .background(SmartPenTheme.colors.fontDesc),
                color = SmartPenTheme.colors.fontMain,
                trackColor = SmartPenTheme.colors.fontDesc,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Material3Text(
                totalTime.timeFormat("mm:ss"),
                modifier = Modifier.width(40.dp),
                textAlign = TextAlign.Center,
                fontSize = 12.sp,
                color = SmartPenTheme.colors.fontDesc,

                )
            Spacer(modifier = Modifier.width(8.dp))
            // A gray 30dp circle that holds the speed label.
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFE5E5E5)),
                contentAlignment = Alignment.Center
            ) {
                // The label appends X to the raw speed value, so 1.5 shows as 1.5X. The click
                // handler sits on the Text rather than the Box, so only the text area calls
                // speedClick().
                Text(
                    "${speed}X",
                    fontSize = 14.sp,
                    modifier = Modifier.clickableX { viewModel.speedClick() },
                )
            }
        }
    }
}

@Preview
@Composable
fun PlayControlPreview() {
    SmartPenTheme {

    }
}
