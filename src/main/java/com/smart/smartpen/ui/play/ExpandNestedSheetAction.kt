/*
 * Suspend callback that expands the bottom sheet in the caller's coroutine and returns once expand
 * completes.
 */
package com.smart.smartpen.ui.play

import androidx.compose.material.BottomSheetScaffoldState

class ExpandNestedSheetAction(
    private val scaffoldState: BottomSheetScaffoldState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        scaffoldState.bottomSheetState.expand()
    }
}
