/*
 * Draws a toast-style message: a full-size box centers a rounded, translucent dark panel holding
 * the text, and a preview renders a sample.
 */
package com.smart.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun Toast(content: String, color: Color = Color.White) {
    // Filling the parent is what lets the center alignment place the panel mid-screen.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(Color(0, 0, 0, 150))
                .padding(horizontal = 30.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = content, color = color, fontSize = 14.sp)
        }
    }
}


@Preview
@Composable
fun PreviewToast() {
    // Relies on the default white text color.
    Toast(content = "正在加载...");
}
