/*
 * Shows the page whose address comes from the view model in a full-size WebView with JavaScript
 * turned on, under a scaffold with an empty title. The view model's tab-view check is read twice.
 * Outside a tab view the back action calls the view model. Inside one there is no back action, and
 * a 50 dp spacer is added under the page. While a page loads, a thin progress bar is drawn over
 * the top edge of the page from the loading state that the WebView keeps updated.
 */
package com.smart.smartpen.ui.web

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme

/**
 * 基础webview
 */
@Composable
fun WebScreen(viewModel: BaseWebViewModel) {
    val state = rememberWebViewNavigator()
    Scaffold(
        "",
        back = if (!viewModel.onTabView()) {
            { viewModel.back() }
        } else null,
        Modifier.systemBarsPadding()
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                val webViewState = rememberWebViewState(url = viewModel.url)
                // Kept in remember so that every recomposition hands the WebView the same client
                // object rather than a new one.
                val webClient = remember {
                    object : AccompanistWebViewClient() {
                        override fun onPageStarted(
                            view: android.webkit.WebView,
                            url: String?,
                            favicon: Bitmap?
                        ) {
                            // This only forwards to the base client, so its own page-start
                            // handling stays as it is.
                            super.onPageStarted(view, url, favicon)
                        }
                    }
                }

                WebView(
                    state = webViewState,
                    modifier = Modifier.fillMaxSize(),
                    navigator = state,
                    onCreated = {
                        it.settings.javaScriptEnabled = true
                    },
                    client = webClient
                )

                // The Box aligns children TopStart, and the indicator is composed after the
                // WebView. It therefore sits on top of the page at its upper edge. It appears only
                // while the state is Loading, with progress running from 0 to 1.
                val loadingState = webViewState.loadingState
                if (loadingState is LoadingState.Loading) {
                    LinearProgressIndicator(
                        progress = loadingState.progress,
                        Modifier
                            .fillMaxWidth()
                            .height(2.dp),
                        color = SmartPenTheme.colors.primary,
                        backgroundColor = Color.Transparent
                    )
                }
            }
            if (viewModel.onTabView()) {
                Spacer(Modifier.height(50.dp))
            }
        }
    }
}
