/*
 * Gives composables a shared card look: an inset, rounded corners and a colored fill.
 */
package com.smart.smartpen.ui.tab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Padding comes before clip and background so the 12dp inset stays uncolored, and clip comes
 * before background so the fill takes the 8dp corners.
 */
fun Modifier.container(background: Color): Modifier {
    return this
        .padding(horizontal = 12.dp)
        .clip(RoundedCornerShape(8.dp))
        .background(background)
        .fillMaxWidth()
}
