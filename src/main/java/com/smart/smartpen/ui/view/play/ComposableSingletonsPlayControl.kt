/*
 * Renders PlayControl with a PlayViewModel wrapping a DrawViewModel built directly on an empty
 * SavedStateHandle.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle

import com.smart.smartpen.ui.view.DrawViewModel

internal val playControlLambda1: @Composable () -> Unit = @Composable {
    val handle = SavedStateHandle()
    val viewModel: PlayViewModel = PlayViewModel(DrawViewModel(handle))
    PlayControl(viewModel)
}
