/*
 * Stores three composable label lambdas for the audio dropdown menu, each a 14 sp Text in the
 * theme's main font colour; being top-level values, each lambda is created once and shared across
 * recompositions.
 */
package com.smart.smartpen.ui.richeditor.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.smart.base.theme.SmartPenTheme

internal val audioDropdownMenuLambda1: @Composable () -> Unit = {
    Text(
        text = "下载到本地",
        color = SmartPenTheme.colors.fontMain,
        fontSize = 14.sp
    )
}

internal val audioDropdownMenuLambda2: @Composable () -> Unit = {
    Text(
        text = "删除文件",
        color = SmartPenTheme.colors.fontMain,
        fontSize = 14.sp
    )
}

/**
 * Label reads "convert to text", the only one of the three that differs from the image menu's
 * labels.
 */
internal val audioDropdownMenuLambda3: @Composable () -> Unit = {
    Text(
        text = "转为文字",
        color = SmartPenTheme.colors.fontMain,
        fontSize = 14.sp
    )
}
