/*
 * Holds a composable that shows Eraser with a new DrawViewModel built from an empty
 * SavedStateHandle.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle

import com.smart.smartpen.ui.draw.DrawViewModel

internal object ComposableSingletonsEraserKt {
  internal val lambda_1: @Composable() () -> Unit = @Composable {
    Eraser(DrawViewModel(SavedStateHandle()))
  }
}
