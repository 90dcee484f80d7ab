/*
 * Shows the user agreement as HTML in a WebView inside a titled scaffold whose back action calls
 * the view model's navigateBack. Entering the screen asks the view model to load the agreement.
 * The agreement state it exposes is collected and fed to the WebView as HTML data.
 */
package com.smart.smartpen.ui.profile.agreement

import android.graphics.Bitmap
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.ui.profile.ProfileViewModel

@Composable
fun AgreementScreen(
    viewModel: ProfileViewModel
){
    // The navigator is remembered across recompositions and handed to the WebView.
    val navController = rememberWebViewNavigator()
    // Keyed on the view model, so loadAgreement runs once when the screen enters composition and
    // again only if a different view model instance is passed.
    LaunchedEffect(key1 = viewModel) {
        viewModel.loadAgreement()
    }
    Scaffold(
        title = "用户协议",
        back = { viewModel.navigateBack() },
    )
    {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Collection is lifecycle-aware, and each emitted value triggers a recomposition with
            // the new HTML.
            val agreement = viewModel.agreement.collectAsStateWithLifecycle().value
            // The remembered state takes the latest agreement string as its content, so the page
            // follows what the flow last emitted.
            val state = rememberWebViewStateWithHTMLData(data = agreement)
            // Remembered so recompositions reuse one client; onPageStarted only defers to the base
            // behaviour.
            val webClient = remember {
                object : AccompanistWebViewClient() {
                    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                    }
                }

            }
            // With captureBackPresses false, back presses are not used for WebView history.
            WebView(
                state = state,
                captureBackPresses = false,
                navigator = navController,
                onCreated = {
                    it.settings.javaScriptEnabled = true
                },
                client = webClient,
                modifier = Modifier
                    .fillMaxSize().background(Color.Red)
            )
        }
    }
}
