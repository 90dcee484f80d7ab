/*
 * Callback that collapses the given scaffold's bottom sheet.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CollapseSheetOnClick(
    private val scope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // collapse() suspends during the animation, so it needs a coroutine; invoke returns
        // immediately.
        scope.launch {
            scaffoldState.bottomSheetState.collapse()
        }
    }
}
