package com.smart.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.smart.base.media.AudioPlayerManager
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.AppScope
import kotlinx.coroutines.launch

/** One line (or maxLines) of text at fontSize sp. */
@Composable
fun SimpleText(text: String, fontSize: Float, color: Color = SmartPenTheme.colors.fontMain, maxLines: Int = Int.MAX_VALUE, modifier: Modifier = Modifier) {
    Text(text, modifier, color = color, fontSize = fontSize.sp, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
}

/** A rounded rectangle button with a text label, full width or as wide as its text. */
@Composable
fun RectButton(text: String, fontSize: Float, textColor: Color, bgColor: Color, paddings: PaddingValues, fullWide: Boolean, onClick: () -> Unit) {
    Text(text, (if (fullWide) Modifier.fillMaxWidth() else Modifier)
        .background(bgColor, RoundedCornerShape(6f)).clickableX(onClick).padding(paddings),
        color = textColor, fontSize = fontSize.sp, textAlign = TextAlign.Center)
}

/** Plays the recording at path while on screen (from the start when autoPlay), stopping it when left. */
@Composable
fun Audio(path: String, autoPlay: Boolean) {
    LaunchedEffect(path, autoPlay) { if (autoPlay && path.isNotEmpty()) AudioPlayerManager.play(path) }
    DisposableEffect(path) { onDispose { AppScope.launch { AudioPlayerManager.stop() } } }
}

/** Lays its items out in rows, wrapping to a new row when one is full. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GridRow(content: @Composable () -> Unit) {
    FlowRow(Modifier.fillMaxWidth()) { content() }
}
