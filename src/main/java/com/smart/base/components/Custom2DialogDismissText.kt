/*
 * Draws the dismiss label as 14sp text. Unlike the confirm label, its color is not given by the
 * caller but always comes from the theme's fontTitle. It needs a RowScope receiver.
 */
package com.smart.base.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.smart.base.theme.SmartPenTheme

private class Custom2DialogDismissText(
    private val dismissText: String
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = dismissText,
            color = SmartPenTheme.colors.fontTitle,
            fontSize = 14.sp
        )
    }
}
