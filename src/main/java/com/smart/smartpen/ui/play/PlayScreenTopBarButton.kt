/*
 * Draws a top-bar gallery icon button inside a RowScope whose click sets the sheet type to 1 and
 * expands the bottom sheet through ExpandSheetTypeAction. The holder keeps the scope, type state
 * and scaffold state, so the composable extension takes no parameters and is called from within a
 * row such as an app bar's actions.
 */
package com.smart.smartpen.ui.play

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.res.painterResource
import com.smart.base.components.TopAppBarCustomButton
import com.smart.smartpen.R
import kotlinx.coroutines.CoroutineScope

class PlayScreenTopBarButton(
    private val scope: CoroutineScope,
    private val typeState: MutableIntState,
    private val scaffoldState: BottomSheetScaffoldState,
) {
    //画廊
    @Composable
    operator fun RowScope.invoke() {
        // A new action object is built on each recomposition, and it only captures the three held
        // references.
        TopAppBarCustomButton(
            onClick = ExpandSheetTypeAction(
                scope,
                typeState,
                scaffoldState
            ),
        ) {
            Icon(
                painter = @Suppress("DEPRECATION")painterResource(id = R.drawable.ic_gallery),
                contentDescription = "gallery",
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}
