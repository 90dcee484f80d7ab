/*
 * Callback that collapses a bottom sheet from non-suspending code such as click handlers.
 */
package com.smart.smartpen.ui.view2

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class View2CollapseSheetAction(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    @OptIn(ExperimentalMaterialApi::class)
    override fun invoke() {
        // collapse() suspends, so it runs in a launched coroutine; invoke returns before the sheet
        // finishes moving.
        scope.launch { scaffoldState.bottomSheetState.collapse() }
    }
}
