/*
 * Tap callback that collapses the scaffold's bottom sheet, doing the same as CollapseSheetAction.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CollapseSheetOnTap(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // The suspending collapse is launched on scope, so invoke does not block the caller.
        scope.launch { scaffoldState.bottomSheetState.collapse() }
    }
}
