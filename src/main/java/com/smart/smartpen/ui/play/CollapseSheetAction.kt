/*
 * Collapses the scaffold's bottom sheet on invoke and can be passed wherever a plain no-argument
 * callback is expected.
 */
package com.smart.smartpen.ui.play

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollapseSheetAction(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // collapse suspends while the sheet animates, so it runs in the given scope.
        scope.launch {
            scaffoldState.bottomSheetState.collapse()
        }
    }
}
