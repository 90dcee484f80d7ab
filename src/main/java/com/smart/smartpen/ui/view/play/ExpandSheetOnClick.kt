/*
 * Click callback that writes 1 to the shared type state, then expands the bottom sheet.
 */
package com.smart.smartpen.ui.view.play

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExpandSheetOnClick(
    private val scope: CoroutineScope,
    private val typeDelegate: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // 先切换面板类型，再展开底部面板
        typeDelegate.intValue = 1
        // expand() suspends while animating, so it is launched in the given scope.
        scope.launch {
            scaffoldState.bottomSheetState.expand()
        }
    }
}
