/*
 * Shows the privacy policy as HTML inside a WebView, under a scaffold titled 隐私政策 whose back
 * action calls the view model. When the screen first enters composition, it asks the view model to
 * load the policy. It then renders whatever HTML the view model's privacy flow currently holds.
 */
package com.smart.smartpen.ui.profile.privacy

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
fun PrivacyScreen(
    viewModel: ProfileViewModel
) {
    val navigator = rememberWebViewNavigator()
    // Keyed on the view model, so the load runs once per instance and runs again only if a
    // different view model is passed.
    LaunchedEffect(viewModel) {
        viewModel.loadPrivacy()
    }
    Scaffold(
        title = "隐私政策",
        { viewModel.navigateBack() }
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The flow is collected only while the lifecycle is at least started, and each
            // recomposition passes its latest value to the web state as HTML data.
            val state = rememberWebViewStateWithHTMLData(data = viewModel.privacy.collectAsStateWithLifecycle().value)
            // Remembering the client keeps one instance across recompositions.
            val webClient = remember {
                object : AccompanistWebViewClient() {
                    override fun onPageStarted(
                        view: WebView,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        // The base call keeps Accompanist's own page-start handling, which updates
                        // the web state's loading status.
                        super.onPageStarted(view, url, favicon)
                    }
                }
            }
            // Turning off back capture leaves the system back press to the app's navigation
            // instead of the page history.
            WebView(
                state = state,
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Red),
                captureBackPresses = false,
                navigator = navigator,
                onCreated = {
                    it.settings.javaScriptEnabled = true
                },
                client = webClient
            )
        }

    }

}
