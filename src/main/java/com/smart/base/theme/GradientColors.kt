/*
 * Immutable trio of gradient colours, each defaulting to Color.Unspecified.
 */
package com.smart.base.theme

import androidx.compose.ui.graphics.Color

data class GradientColors(
    val top: Color = Color.Unspecified,
    val bottom: Color = Color.Unspecified,
    val container: Color = Color.Unspecified
)
