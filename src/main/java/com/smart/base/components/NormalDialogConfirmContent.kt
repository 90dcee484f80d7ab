/*
 * Renders a dialog's confirm label as 16sp text in a colour chosen by the caller.
 */
package com.smart.base.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private class NormalDialogConfirmContent(
    private val confirmText: String,
    private val confirmColor: Color
) {
    /**
     * The RowScope receiver means this can only be called inside a Row's content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            confirmText,
            color = confirmColor,
            fontSize = 16.sp
        )
    }
}
