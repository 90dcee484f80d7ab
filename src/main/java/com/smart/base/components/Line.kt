/*
 * Draws full-width 1dp divider rows in the theme's divider color. NormalLine is solid, and
 * DashLine paints the same color only inside a DottedShape outline.
 */
package com.smart.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.smart.base.theme.SmartPenTheme

@Composable
fun NormalLine(){
    Spacer(modifier = Modifier.height(1.dp).fillMaxWidth().background(SmartPenTheme.colors.divider))
}

@Composable
fun DashLine(){
    // Background fills only the area described by the shape, so the dots come entirely from
    // DottedShape(10.dp).
    Spacer(modifier = Modifier.height(1.dp).fillMaxWidth().background(SmartPenTheme.colors.divider, DottedShape(10.dp)))
}
