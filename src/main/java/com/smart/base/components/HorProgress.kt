/*
 * Draws a centered overlay card with a white title above a horizontal progress bar. HorProgress
 * fills the space it is given and centers a rounded, semi-transparent dark panel in it. The bar's
 * fill comes from value and its colors from SmartPenTheme. PreviewHorProgress renders the card
 * half full for the IDE preview.
 */
package com.smart.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.theme.SmartPenTheme

@Composable
fun HorProgress(title: String, value: Float) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(Color(0, 0, 0, 120))
                .padding(horizontal = 30.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = title, color = Color.White, fontSize = 14.sp)
            Spacer(modifier = Modifier.height(20.dp))
            // The progress value is a fraction of the track, so 0.5f fills half of it. The 0.8
            // width is taken from the column's maximum width, which is the full-size Box minus the
            // 60dp of side padding. The panel therefore widens to fit the bar rather than hugging
            // the title.
            LinearProgressIndicator(
                progress = value,
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .height(5.dp)
                    .clip(CircleShape),
                color = SmartPenTheme.colors.primary,
                trackColor = SmartPenTheme.colors.onPage
            )
        }
    }
}

@Preview
@Composable
fun PreviewHorProgress() {
    HorProgress("HorProgress", 0.5f)
}
