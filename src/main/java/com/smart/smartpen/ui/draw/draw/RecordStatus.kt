/*
 * Draws a rounded recording bar, filled with the theme's error colour, holding a pause/resume
 * toggle, the elapsed time text and a stop icon. All of its state comes from the DrawViewModel.
 * recordStatus chooses the toggle icon and its click action, and recordingDisplayTime supplies the
 * text. Clicks call resumeRecord, pauseRecord or stopRecord on that same view model.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle

import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel

@Composable
fun RecordStatus(viewModel: DrawViewModel) {
    // The fixed 30dp height clipped to CircleShape gives fully rounded ends. Padding comes after
    // background, so the colour fills the whole pill while the contents sit 10dp in from each end.
    Row(
        modifier = Modifier
            .height(30.dp)
            .clip(CircleShape)
            .background(color = SmartPenTheme.colors.error)
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 2 means the recording is paused
        val recordStatus = viewModel.recordStatus
        // Only a status of 2 shows the pause icon; every other value, including unexpected ones,
        // shows the recording icon.
        Image(
            painter = painterResource(if (recordStatus == 2) R.drawable.record_pause else R.drawable.record_ing),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .clickableX {
                    // Branches on the same value read for the icon, so a click always matches what
                    // is drawn: 2 resumes, anything else pauses.
                    if (recordStatus == 2) {
                        // 开始
                        viewModel.resumeRecord()
                    } else {
                        // 暂停
                        viewModel.pauseRecord()
                    }
                },
        )
        // The fixed 50dp width with centred text keeps the stop icon from shifting as the time
        // string changes length.
        Text(
            text = viewModel.recordingDisplayTime,
            modifier = Modifier.width(50.dp),
            color = SmartPenTheme.colors.onPage,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        // Stops the recording whether it is paused or running.
        Image(
            painter = painterResource(R.drawable.record_stop),
            contentDescription = null,
            modifier = Modifier
                .size(18.dp)
                .clickableX { viewModel.stopRecord() },
        )
    }
}

@Preview
@Composable
fun RecordStatusPreview() {
    // The view model is built from an empty SavedStateHandle, so the preview shows whatever
    // default state DrawViewModel starts with.
    RecordStatus(DrawViewModel(SavedStateHandle()))
}
