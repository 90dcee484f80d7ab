/*
 * Provides a top-bar button that, while rili is false, sets the shared type state to 1 and then
 * expands the bottom sheet.
 */
package com.smart.smartpen.ui.view.draw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.smart.base.components.TopAppBarCustomButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawScreenTopBarContent(
    private val rili: State<Boolean>,
    private val scope: CoroutineScope,
    private val type: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState,
) {
    @Composable
    operator fun invoke(scaffold: RowScope) {
        // When rili is true, nothing is emitted, so the bar shows no button.
        if (!rili.value) {
            TopAppBarCustomButton(
                onClick = {
                    type.intValue = 1
                    scope.launch {
                        // expand() is a suspend call that animates the sheet, so it runs in the
                        // supplied scope rather than directly in the click callback.
                        scaffoldState.bottomSheetState.expand()
                    }
                },
                text = { Text(text = "上传") }
            )
        }
    }
}
