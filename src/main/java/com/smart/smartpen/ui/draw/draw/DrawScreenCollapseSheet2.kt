/*
 * Collapses the bottom sheet when invoked. The suspend collapse runs in a coroutine on the given
 * scope, so the caller never waits.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawScreenCollapseSheet2(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { scaffoldState.bottomSheetState.collapse() }
    }
}
