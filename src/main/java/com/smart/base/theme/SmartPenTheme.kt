package com.smart.base.theme

import androidx.compose.runtime.Composable

/**
 * colors can only be read during composition. It returns the nearest provided Colors, whose state
 * fields trigger recomposition on change.
 */
object SmartPenTheme {
    val colors: Colors
        @Composable
        get() = LocalColors.current
}
