/*
 * Renders a dimmed full-screen recording overlay with two text lines, a 120 dp press-and-hold
 * image and a close icon. AnimateImage reads raw touch events: a press calls onReady and a release
 * calls onFinish. While the caller passes start = true, it also draws a white arc that fills over
 * 15 seconds and counts the seconds down through onProgress, then calls onFinish. Record turns
 * those callbacks into new title and desc text. Record forwards start unchanged, so the countdown
 * runs only once the parent sets it.
 */
package com.smart.base.components

import android.view.MotionEvent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.R
import com.smart.base.icon.SmartIcons
import com.smart.base.log.L
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Composable
fun Record(
    onReady: () -> Unit = {},
    start: Boolean = false,
    onFinish: () -> Unit = {}
) {
    // Holds the hold-prompt text until onReady fires and replaces it.
    var title by remember { mutableStateOf("长按开始录音") }
    // Starts as the limit text, then is overwritten on each onProgress tick with the remaining
    // seconds.
    var desc by remember { mutableStateOf("限制时长 15 秒") }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0, 0, 0, 150)),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = title, color = Color.White, fontSize = 14.sp)
            Spacer(Modifier.padding(4.dp))
            Text(text = desc, color = Color.White, fontSize = 14.sp)
            Spacer(Modifier.padding(8.dp))
            // The caller's onReady runs before the title changes.
            AnimateImage(
                onReady = {
                    onReady()
                    title = "松手取消录音"
                },
                start = start,
                onProgress = {
                    desc = "剩余时长 $it 秒"
                },
                onFinish = onFinish
            )
        }

        // onFinish can come from three places: this close icon, a finger release, or the end of
        // the countdown.
        Icon(
            SmartIcons.Close,
            null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(12.dp)
                .size(40.dp)
                .clickableX { onFinish() },
            tint = Color.White
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AnimateImage(
    onReady: () -> Unit = {},
    start: Boolean = false,
    id: Int = R.drawable.record_bg,
    onProgress: (Int) -> Unit = {},
    onFinish: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .size(120.dp)
            .pointerInteropFilter {
                // Returning true below consumes every event, so this Box keeps getting the
                // gesture's later events after ACTION_DOWN. Other actions, such as moves, are
                // ignored.
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        L.i("onDrag", "ACTION_DOWN")
                        onReady()
                    }

                    MotionEvent.ACTION_UP -> {
                        onFinish()
                    }

                    // A cancelled gesture is only logged and never calls onFinish.
                    MotionEvent.ACTION_CANCEL -> {
                        L.i("onDrag", "ACTION_CANCEL")
                    }
                }
                true
            },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .drawWithContent { drawContent() }
        )

        // Leaving composition when start turns false cancels the effect and the launched animation
        // and forgets the Animatable. The next start therefore begins again from 0.
        if (start) {
            val coroutineScope = rememberCoroutineScope()
            val progress = remember(Unit) { Animatable(0f) }
            // Counts down 15 seconds, reporting the remaining time each second
            LaunchedEffect(Unit) {
                // A fresh Animatable(0f) targets 0, so the 360° tween starts. It runs in its own
                // coroutine, in parallel with the countdown loop below.
                if (progress.targetValue != 360f) {
                    coroutineScope.launch {
                        progress.animateTo(
                            360f,
                            animationSpec = tween(durationMillis = 15000, easing = LinearEasing)
                        )
                    }
                }
                // Reports 15 at once, before the first one-second delay.
                onProgress(15)
                // With it running from 0 to 14, each tick reports 15 − it − 1, giving 14, 13, …
                // down to 0 at about 15 s.
                repeat(15) {
                    if (!isActive) {
                        return@LaunchedEffect
                    }
                    delay(1000)
                    onProgress(15 - it - 1)
                }
                onFinish()
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(3.dp)
                    .drawWithCache {
                        // Reading progress.value inside the draw lambda redraws the arc each frame
                        // without recomposing. It sweeps clockwise from 12 o'clock (−90°); at 7.5
                        // s the sweep is 180° and reaches 6 o'clock.
                        onDrawWithContent {
                            drawArc(
                                color = Color.White,
                                startAngle = -90f,
                                sweepAngle = progress.value,
                                useCenter = false,
                                style = Stroke(width = 3.dp.toPx())
                            )
                        }
                    }
            )
        }
    }
}

@Preview
@Composable
fun PreviewRecord() {
    // Uses the defaults, so start is false and no countdown or arc appears.
    Record()
}
