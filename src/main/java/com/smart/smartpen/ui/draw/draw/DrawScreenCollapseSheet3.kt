/*
 * Collapses the bottom sheet on each invoke. It launches the suspend collapse on the given scope
 * rather than blocking the caller.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawScreenCollapseSheet3(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { scaffoldState.bottomSheetState.collapse() }
    }
}
