/*
 * Supplies row content for a top bar: a single custom button that expands the bottom sheet by
 * launching the suspend expand call in the given coroutine scope.
 */
package com.smart.smartpen.ui.view2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable

import com.smart.base.components.TopAppBarCustomButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class View2TopBarContent(
    private val scope: CoroutineScope, private val scaffoldState: BottomSheetScaffoldState,
) {
    @Composable
    @OptIn(ExperimentalMaterialApi::class)
    fun RowScope.Content() {
        // The click launches expand() without awaiting it, so the sheet animates after onClick has
        // already returned.
        TopAppBarCustomButton(
            onClick = { scope.launch { scaffoldState.bottomSheetState.expand() } },
            content = lambda1,
        )
    }
}
