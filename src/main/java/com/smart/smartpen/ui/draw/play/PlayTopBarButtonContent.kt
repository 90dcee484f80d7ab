/*
 * Renders a top-bar button with the share icon. Tapping it writes 1 into the shared type state and
 * then expands the scaffold's bottom sheet, while SetTypeAndExpandAction writes 2 into the same
 * state.
 */
package com.smart.smartpen.ui.draw.play

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.smart.base.components.TopAppBarCustomButton
import com.smart.smartpen.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PlayTopBarButtonContent(
    private val scope: CoroutineScope,
    private val typeDelegate: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The type is written synchronously before the expand coroutine is launched, so the new
        // value is already set when expansion begins.
        TopAppBarCustomButton(
            onClick = {
                typeDelegate.intValue = 1
                scope.launch { scaffoldState.bottomSheetState.expand() }
            }
        ) {
            // The fixed 20.dp size makes the icon's size independent of the drawable's own
            // dimensions.
            Image(
                painter = painterResource(R.drawable.icon_share_action),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
