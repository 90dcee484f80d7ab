/*
 * Sets themed Compose content on the fragment's ComposeView and shows a page loader while loading
 * is true.
 */
package com.smart.base.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import com.smart.base.components.PageLoading
import com.smart.base.theme.SmartPenTheme

fun BaseFragment.setContent(content: @Composable () -> Unit) {
    (view as? ComposeView)?.setContent {
        SmartPenTheme {
            // The loader is emitted before content, so content draws over it.
            if (viewModel.loading.collectAsState().value)
                PageLoading()
            content()
        }
    }
}
