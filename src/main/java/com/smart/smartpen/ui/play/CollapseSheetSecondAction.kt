/*
 * Collapses the scaffold's bottom sheet when invoked and behaves the same as CollapseSheetAction.
 */
package com.smart.smartpen.ui.play

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollapseSheetSecondAction(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // This is launched in the scope because collapse suspends until the sheet settles.
        scope.launch {
            scaffoldState.bottomSheetState.collapse()
        }
    }
}
