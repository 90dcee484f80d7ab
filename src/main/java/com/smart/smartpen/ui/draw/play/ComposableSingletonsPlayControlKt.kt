/*
 * Holds one stored composable lambda that shows PlayControl with a new PlayViewModel wrapping a
 * fresh DrawViewModel.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle

import com.smart.smartpen.ui.draw.DrawViewModel

internal object `ComposableSingletons$PlayControlKt` {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        PlayControl(PlayViewModel(DrawViewModel(SavedStateHandle())))
    }
}
