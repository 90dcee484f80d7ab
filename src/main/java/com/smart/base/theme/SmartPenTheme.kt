package com.smart.base.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * colors can only be read during composition. It returns the nearest provided Colors, whose state
 * fields trigger recomposition on change.
 */
object SmartPenTheme {
    val colors: Colors
        @Composable
        get() = LocalColors.current
}

/** Provides the app's palette to the content; the app has a light palette only, so darkTheme changes nothing. */
@Composable
fun SmartPenTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalColors provides LightColors, content = content)
}
