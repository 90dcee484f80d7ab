/*
 * Builds a playback control panel from a PlayViewModel: a header row with a title and a close
 * image, then a control row with a play/pause icon, the elapsed time, a seek slider, the total
 * time and a speed badge. It keeps no state of its own. It reads totalTime, currentTime, playing,
 * progress and speed through collectAsStateWithLifecycle, so the UI recomposes when they emit. It
 * sends every tap and drag back to the view model through play, seekTo, changeFinished and
 * speedClick, and sends the close tap to the caller.
 */
package com.smart.smartpen.ui.play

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
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.timeFormat
import com.smart.smartpen.R

@Composable
fun PlayControl(
    viewModel: PlayViewModel,
    close: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .background(color = SmartPenTheme.colors.onPage)
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(start = 20.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "轨迹回放",
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 14.sp
            )
            // The weighted spacer takes up all free width, which pushes the close image to the
            // trailing edge; the fixed 10dp spacer after it keeps a minimum gap when the title is
            // long.
            Spacer(modifier = Modifier.weight(1f))

            Spacer(modifier = Modifier.width(10.dp))
            Image(
                painter = painterResource(id = R.drawable.actionsheet_close),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable {
                        // close defaults to an empty lambda, so this tap does nothing unless the
                        // caller supplies a handler.
                        close.invoke()
                    }
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each collected flow is read through .value inside this Row, so a new emission from
            // any of them recomposes the whole control row.
            val totalTime = viewModel.totalTime.collectAsStateWithLifecycle()
            val currentTime = viewModel.currentTime.collectAsStateWithLifecycle()
            val playing = viewModel.playing.collectAsStateWithLifecycle()
            var icon = SmartIcons.PlayArrow
            // The icon shows the action rather than the state: playing true gives Pause, false
            // keeps PlayArrow.
            if (playing.value) {
                icon = SmartIcons.Pause
            }
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .clickableX {
                        // The same play() call runs whichever icon is shown, so the view model
                        // alone decides whether a tap starts, pauses or resumes.
                        viewModel.play()
                    }
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The 40dp fixed width keeps the slider from resizing as the formatted time changes
            // each tick.
            androidx.compose.material3.Text(
                text = currentTime.value.timeFormat("mm:ss"),
                modifier = Modifier.width(40.dp),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            // progress is converted with toFloat because Slider takes a Float, and that value is
            // meant to fall inside the range from getRange(). getRange() is called again on every
            // recomposition of this row.
            val progress = viewModel.progress.collectAsStateWithLifecycle()
            // Slider value comes from viewModel.progress and its bounds from viewModel.getRange().
            // onValueChange calls seekTo on every drag step, and changeFinished runs once when the
            // drag ends, so a seek can be followed by a finish step.
            Slider(
                value = progress.value.toFloat(),
                onValueChange = {
                    viewModel.seekTo(it)
                },
                colors = SliderDefaults.colors(
                    thumbColor = SmartPenTheme.colors.primary,
                ),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                valueRange = viewModel.getRange(),
                onValueChangeFinished = {
                    viewModel.changeFinished()
                }
            )
            // This text has the same fixed width as the elapsed time, so the slider stays centred
            // between the two labels.
            androidx.compose.material3.Text(
                text = totalTime.value.timeFormat("mm:ss"),
                modifier = Modifier.width(40.dp),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.width(8.dp))
            // A 30dp grey circle, the same size as the play icon, so both ends of the row line up.
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(
                        Color(0xFFE5E5E5),
                    ),
                contentAlignment = Alignment.Center
            ) {
                val speed = viewModel.speed.collectAsStateWithLifecycle()
                // The label is the speed value followed by X, so a value of 2 shows as 2X.
                Text(
                    text = "${speed.value}X",
                    modifier = Modifier.clickableX {
                        // Only the text is clickable, so the tap area is the text bounds and not
                        // the full circle; what the next speed is depends on speedClick in the
                        // view model.
                        viewModel.speedClick()
                    },
                    fontSize = 14.sp
                )
            }


        }
        // This bottom spacer gives the same 20dp gap that separates the header from the controls.
        Spacer(modifier = Modifier.height(20.dp))

    }
}
