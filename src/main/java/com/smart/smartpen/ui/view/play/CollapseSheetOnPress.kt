/*
 * Press callback that collapses the scaffold's bottom sheet.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CollapseSheetOnPress(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // Collapse suspends; it runs in the given scope and is cancelled with it.
        scope.launch {
            scaffoldState.bottomSheetState.collapse()
        }
    }
}
