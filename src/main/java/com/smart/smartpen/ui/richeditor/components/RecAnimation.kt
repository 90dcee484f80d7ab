package com.smart.smartpen.ui.richeditor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.smart.base.components.IosLoading
import com.smart.base.components.clickableX

/**
 * Covers the editor while a recording is turned into text; it takes the taps meant for the page
 * below.
 */
@Composable
fun RecAnimation() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickableX { },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0, 0, 0, 180))
                .padding(horizontal = 30.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            IosLoading(modifier = Modifier.size(50.dp))
            Text(
                text = "录音转换中...",
                modifier = Modifier.padding(top = 16.dp),
                color = Color.White
            )
        }
    }
}
