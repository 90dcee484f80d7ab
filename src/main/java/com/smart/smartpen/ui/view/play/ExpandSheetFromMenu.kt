/*
 * Menu callback: writes 2 to the shared type state and expands the bottom sheet.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExpandSheetFromMenu(
    private val scope: CoroutineScope,
    private val typeDelegate: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // 先切换面板类型，再展开底部面板
        typeDelegate.intValue = 2
        // The type is set synchronously before launching, so the sheet expands with the new type
        // already in place.
        scope.launch {
            scaffoldState.bottomSheetState.expand()
        }
    }
}
