/*
 * Suspend callback that expands the bottom sheet and, having no scope of its own, runs in the
 * caller's coroutine.
 */
package com.smart.smartpen.ui.play

import androidx.compose.material.BottomSheetScaffoldState

class ExpandSheetAction(
    private val scaffoldState: BottomSheetScaffoldState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        scaffoldState.bottomSheetState.expand()
    }
}
