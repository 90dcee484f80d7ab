/*
 * Draws a reusable full-width, pill-shaped clickable button with centered text, colored from the
 * SmartPen theme.
 */
@file:JvmName("CommonKt")

package com.smart.smartpen.ui.tab.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme

/**
 * The caller's modifier is applied before the built-in sizing, so its own constraints act first;
 * text and onClick have no defaults.
 */
@Composable
fun PageButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    // Clip precedes background so the fill is drawn inside the circle shape; a 46 dp height gives
    // ends with a 23 dp radius.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(46.dp)
            .clip(CircleShape)
            .background(SmartPenTheme.colors.secondPrimary)
            .clickableX(onClick),
        contentAlignment = Alignment.Center
    ) {
        // The onSecondPrimary color is paired with the secondPrimary background behind it.
        Text(
            text = text,
            color = SmartPenTheme.colors.onSecondPrimary,
            fontSize = 16.sp
        )
    }
}
