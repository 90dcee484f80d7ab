/*
 * Builds a Compose playback panel with a header and one control row. The header holds a title and
 * a close icon wired to the caller's callback. The control row shows a play/pause toggle, the
 * elapsed time, a progress bar, the total time and a speed badge. All displayed values come from
 * PlayViewModel state flows, and taps go back to the view model, so this code holds no playback
 * state of its own.
 */
package com.smart.smartpen.ui.view.play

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
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text as Material3Text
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
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.timeFormat
import com.smart.smartpen.R

/**
 * Each view-model flow is collected with collectAsStateWithLifecycle, which stops collecting while
 * the lifecycle is below STARTED. close defaults to a no-op, so the icon does nothing unless a
 * callback is passed.
 */
@Composable
fun PlayControl(viewModel: PlayViewModel, close: () -> Unit = {}) {

    Column(
        modifier = Modifier
            .background(SmartPenTheme.colors.onPage)
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // header
        Row(
            modifier = Modifier.padding(start = 20.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = "轨迹回放", color = SmartPenTheme.colors.fontTitle, fontSize = 14.sp)
            // The weighted spacer pushes the close icon to the far end, and the fixed spacer after
            // it keeps at least 10dp between the title and the icon.
            Spacer(modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.width(10.dp))

            val icon = painterResource(id = R.drawable.actionsheet_close)
            // contentDescription is null, so screen readers do not announce this close control.
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable { close() })
        }
        Spacer(modifier = Modifier.height(20.dp))
        // playback controls
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reading these values here means only this row recomposes when time or playing state
            // changes.
            val totalTime by viewModel.totalTime.collectAsStateWithLifecycle()
            val time by viewModel.currentTime.collectAsStateWithLifecycle()

            val playing by viewModel.playing.collectAsStateWithLifecycle()
            // Toggle play
            val icon = if (playing) SmartIcons.Pause else SmartIcons.PlayArrow
            // viewModel.play() is called whether the icon shows Pause or PlayArrow, so the view
            // model decides whether a tap starts or stops playback.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .clickableX { viewModel.play() })
            // Both time labels are fixed at 40dp, so changing digits such as 09:59 to 10:00 do not
            // shift the progress bar.
            Spacer(modifier = Modifier.width(8.dp))


            // time
            Material3Text(
                text = timeFormat(time, "mm:ss"),
                modifier = Modifier.width(40.dp),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )

            // progress
            Spacer(modifier = Modifier.width(8.dp))
            val progress by viewModel.progress.collectAsStateWithLifecycle()
            // The Material3 indicator expects progress from 0 to 1. The 2.5dp clip is half the 5dp
            // height, which gives pill-shaped ends. Background and track share fontDesc, so the
            // unfilled part looks uniform.
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .weight(1f)
                    .height(5.dp)
                    .clip(RoundedCornerShape(2.5.dp))
                    .background(SmartPenTheme.colors.fontDesc),
                color = SmartPenTheme.colors.fontMain,
                trackColor = SmartPenTheme.colors.fontDesc
            )

            Spacer(modifier = Modifier.width(8.dp))
            // totalTime
            Material3Text(
                text = timeFormat(totalTime, "mm:ss"),
                modifier = Modifier.width(40.dp),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )

            // Speed
            Spacer(modifier = Modifier.width(8.dp))
            // The grey circle stays 30dp however long the speed text is.
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFE5E5E5)),
                contentAlignment = Alignment.Center
            ) {
                val speed by viewModel.speed.collectAsStateWithLifecycle()
                // The text is the speed value followed by X, so a speed of 2 shows "2X". Only the
                // text is clickable, not the whole circle, and each tap calls speedClick().
                Text(
                    text = "${speed}X",
                    modifier = Modifier.clickableX { viewModel.speedClick() },
                    fontSize = 14.sp,
                )
            }
        }

        // This spacer adds to the column's 20dp vertical padding below the control row.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Preview
@Composable
fun PlayControlPreview() = SmartPenTheme {
    // viewModel() creates or reuses a PlayViewModel from the preview's ViewModelStoreOwner.
    PlayControl(viewModel())
}
