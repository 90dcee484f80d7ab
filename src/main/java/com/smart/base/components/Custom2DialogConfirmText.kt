/*
 * Draws the confirm label as 14sp text in a color the caller chooses. The RowScope receiver means
 * it can only be invoked inside a Row-scoped lambda, such as a Material button's content.
 */
package com.smart.base.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private class Custom2DialogConfirmText(
    private val confirmText: String,
    private val confirmColor: Color
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = confirmText,
            color = confirmColor,
            fontSize = 14.sp
        )
    }
}
