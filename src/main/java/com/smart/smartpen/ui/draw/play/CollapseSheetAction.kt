/*
 * Callback that collapses the bottom sheet of the given scaffold.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CollapseSheetAction(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // collapse suspends, so it runs in a coroutine on scope and invoke returns at once.
        scope.launch { scaffoldState.bottomSheetState.collapse() }
    }
}
