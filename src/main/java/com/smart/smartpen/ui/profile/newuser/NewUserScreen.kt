/*
 * Shows the new-user guide screen, a guide page delivered as HTML by the view model. When the
 * screen first appears it asks the view model to load the guide, then reads the guide from the
 * view model's newUser flow and hands it to an embedded WebView. The back action in the Scaffold
 * returns control to the view model.
 */
package com.smart.smartpen.ui.profile.newuser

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
fun NewUserScreen(
    viewModel: ProfileViewModel
) {
    val webViewNavigator = rememberWebViewNavigator()

    // Keyed on the view model, so the load runs once when the screen is first composed, not on
    // each recomposition; it runs again only if a different view model instance is passed.
    LaunchedEffect(viewModel) {
        viewModel.loadNewUser()
    }

    Scaffold(
        title = "新手指引",
        back = { viewModel.navigateBack() },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp))
                    .background(SmartPenTheme.colors.onPage),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Collection pauses while the lifecycle is below STARTED, and each new value
                // recomposes this block so the WebView state gets the latest markup.
                val content = viewModel.newUser.collectAsStateWithLifecycle()

                // The guide page is delivered as HTML markup by the view model
                val url = rememberWebViewStateWithHTMLData(content.value)

                // Without keys, the same client object is kept across recompositions, so the
                // WebView is not handed a new client each time.
                val client = remember {
                    object : AccompanistWebViewClient() {
                        override fun onPageStarted(
                            view: WebView,
                            url: String?,
                            favicon: Bitmap?
                        ) {
                            // Calling the base implementation keeps the library's own page-start
                            // handling in place.
                            super.onPageStarted(view, url, favicon)
                        }
                    }
                }
                // With captureBackPresses false, back presses do not step back through the page
                // history; they reach the Scaffold's back action instead. JavaScript is enabled
                // once, when the view is created.
                WebView(
                    state = url,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Red),
                    captureBackPresses = false,
                    navigator = webViewNavigator,
                    onCreated = {
                        it.settings.javaScriptEnabled = true
                    },
                    client = client,
                )
            }
        }
    )
}
