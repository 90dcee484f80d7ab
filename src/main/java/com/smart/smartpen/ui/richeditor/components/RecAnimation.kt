package com.smart.smartpen.ui.richeditor.components

import androidx.compose.runtime.Composable
import com.smart.base.components.PageLoading

/**
 * Covers the editor while a recording is turned into text; it takes the taps meant for the page
 * below.
 */
@Composable
fun RecAnimation() {
    PageLoading("录音转换中...")
}
