/*
 * Callback that sets the shared type state to 2 and expands the bottom sheet, the counterpart of
 * the top-bar button's 1.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SetTypeAndExpandAction(
    private val scope: CoroutineScope,
    private val typeDelegate: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // Set before the expansion is launched, so the value is in place when the sheet starts
        // opening.
        typeDelegate.intValue = 2
        scope.launch { scaffoldState.bottomSheetState.expand() }
    }
}
