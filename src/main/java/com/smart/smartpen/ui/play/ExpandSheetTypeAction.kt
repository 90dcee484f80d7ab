/*
 * Click callback that writes 1 into the shared sheet-type state and then expands the bottom sheet.
 */
package com.smart.smartpen.ui.play

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExpandSheetTypeAction(
    private val scope: CoroutineScope,
    private val typeState: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState,
) : () -> Unit {
    override fun invoke() {
        // The type is set before the launch, so it is already in state when expansion starts.
        typeState.intValue = 1
        scope.launch {
            scaffoldState.bottomSheetState.expand()
        }
    }
}
