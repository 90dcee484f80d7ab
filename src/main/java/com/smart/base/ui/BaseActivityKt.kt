/*
 * Wraps activity content in the app theme and shows a page loader while loading is true.
 */
package com.smart.base.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.components.PageLoading
import com.smart.base.theme.SmartPenTheme

fun BaseActivity.setContent(
    content: @Composable () -> Unit
) {
    setContent {
        SmartPenTheme {
            content()
            // The loader is emitted after content, so it draws on top; collection pauses while the
            // lifecycle is below started.
            if (viewModel.loading.collectAsStateWithLifecycle().value)
                PageLoading()
        }
    }
}
