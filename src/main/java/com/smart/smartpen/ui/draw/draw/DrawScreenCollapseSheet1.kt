/*
 * Collapses the bottom sheet on invoke. Collapse suspends, so it is launched on the given scope
 * and invoke returns at once.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawScreenCollapseSheet1(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { scaffoldState.bottomSheetState.collapse() }
    }
}
