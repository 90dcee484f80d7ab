/*
 * Holds the image dropdown menu's three label lambdas, built the same way as the audio menu's:
 * top-level composable values, each a 14 sp Text in the theme's main font colour, created once and
 * reused.
 */
package com.smart.smartpen.ui.richeditor.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.smart.base.theme.SmartPenTheme

internal val imageDropdownMenuLambda1: @Composable () -> Unit = {
    Text(
        text = "下载到本地",
        color = SmartPenTheme.colors.fontMain,
        fontSize = 14.sp
    )
}

internal val imageDropdownMenuLambda2: @Composable () -> Unit = {
    Text(
        text = "删除文件",
        color = SmartPenTheme.colors.fontMain,
        fontSize = 14.sp
    )
}

/**
 * Label reads "recognize text", in place of the audio menu's "convert to text"; the first two
 * labels match that menu word for word.
 */
internal val imageDropdownMenuLambda3: @Composable () -> Unit = {
    Text(
        text = "识别文字",
        color = SmartPenTheme.colors.fontMain,
        fontSize = 14.sp
    )
}
