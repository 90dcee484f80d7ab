/*
 * Renders a dialog's dismiss label as 16sp text whose colour comes from the theme's title font
 * colour, not from the caller.
 */
package com.smart.base.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.smart.base.theme.SmartPenTheme

private class NormalDialogDismissContent(
    private val dismissText: String
) {
    /**
     * The RowScope receiver limits calls to a Row's content.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            dismissText,
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 16.sp
        )
    }
}
