/*
 * Shows the "about us" page by having ProfileViewModel load its content and rendering the
 * resulting HTML string in a WebView inside the shared Scaffold. The ViewModel's aboutData flow
 * feeds the WebView state, so the page shows whatever HTML the flow holds at the time.
 */
package com.smart.smartpen.ui.profile.about

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import com.smart.base.components.Scaffold
import com.smart.base.log.L
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.ui.profile.ProfileViewModel

//关于我们
@Composable
fun About2Screen(viewModel: ProfileViewModel) {
    val webViewNavigator = rememberWebViewNavigator()

    // Keyed on viewModel, so loadAbout runs once when the screen enters composition and again only
    // if a different view model instance is passed.
    LaunchedEffect(viewModel){
        viewModel.loadAbout()
    }

    Scaffold(
        "关于我们",
        { viewModel.navigateBack() }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage)
        ) {
            // Collection pauses while the lifecycle is below STARTED; the logging below repeats on
            // every recomposition of this block.
            val aboutData by viewModel.aboutData.collectAsStateWithLifecycle()
            L.i("About2Screen","aboutData:${aboutData}")

            // The current aboutData string is handed to the WebView state as HTML data, so a new
            // value from the flow is what the WebView displays.
            val state = rememberWebViewStateWithHTMLData(data = aboutData)

            // Remembered so recompositions reuse one client instance instead of handing the
            // WebView a new one each time.
            val client = remember {
                object : AccompanistWebViewClient() {
                    override fun onPageStarted(view: android.webkit.WebView, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                    }
                }
            }

            // Back presses are not captured for WebView history navigation, and JavaScript is
            // enabled as soon as the WebView is created.
            WebView(
                state = state,
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Red),
                captureBackPresses = false,
                onCreated = {
                    it.settings.javaScriptEnabled = true
                },
                navigator = webViewNavigator,
                client = client
            )
        }
    }
}

@Preview
@Composable
fun About2ScreenPreview() {
    // Builds the view model from an empty SavedStateHandle.
    About2Screen(ProfileViewModel(SavedStateHandle()))
}
