/*
 * Gives composables a gradient set, whose colours are all Unspecified when none is provided.
 */
package com.smart.base.theme

import androidx.compose.runtime.staticCompositionLocalOf

val LocalGradientColors = staticCompositionLocalOf { GradientColors() }
