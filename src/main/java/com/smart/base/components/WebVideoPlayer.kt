/*
 * Shows a web page inside a Compose layout, either bare or in a titled card over a dimmed
 * full-screen backdrop. PageWebVideoPlayer builds the backdrop, card and header and passes its url
 * unchanged to WebVideoPlayer. WebVideoPlayer owns the accompanist WebView with its state,
 * navigator and client.
 */
package com.smart.base.components

import android.graphics.Bitmap
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import com.smart.base.theme.SmartPenTheme

/**
 * The modifier parameter sizes the card, not the backdrop. Its default makes the outer width
 * 1.4545 times the height, so a 400dp-wide card is about 275dp tall. The padding comes after
 * aspectRatio, so the white area is 24dp narrower than that.
 */
@Composable
fun PageWebVideoPlayer(
    title: String = "视频播放器",
    url: String,
    close: () -> Unit = {},
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(1.4545454545454545f)
        .padding(12.dp, 0.dp)
        .background(Color.White),
) {
    // A full-screen black scrim with alpha 150 of 255 that centres the card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0, 0, 0, 150)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp)
                    .padding(12.dp, 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    title,
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 14.sp
                )

                // Takes all leftover row width, pushing the X label to the right edge.
                Spacer(modifier = Modifier.weight(1f))

                // The close callback is used only here, handed to clickableX.
                Text("X",
                    modifier = Modifier.clickableX { close() },
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 16.sp
                )
            }
            // Gets no modifier, so its WebView fills the height left below the 32dp header.
            WebVideoPlayer(url)
        }
    }
}

@Composable
fun WebVideoPlayer(url: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        val state = rememberWebViewState(
            url = url
        )
        // remember keeps one client across recompositions; the override only forwards to the base
        // client.
        val webClient = remember {
            object : AccompanistWebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                }
            }
        }
        val navigator = rememberWebViewNavigator()
        // JavaScript is enabled in onCreated, once for each created WebView.
        WebView(
            state = state,
            modifier = Modifier.fillMaxSize(),
            navigator = navigator,
            onCreated = {
                it.settings.javaScriptEnabled = true
            },
            client = webClient
        )
    }
}


@Preview("fdws", apiLevel = 28, widthDp = 500)
@Composable
fun WebVideoPlayerPreview() {
    WebVideoPlayer("https://media.w3.org/2010/05/sintel/trailer.mp4")
}

/**
 * Renders the card with its default title and sizing.
 */
@Preview("fdws1", apiLevel = 28, widthDp = 500)
@Composable
fun PageWebVideoPlayerPreview() {
    PageWebVideoPlayer(url = "https://media.w3.org/2010/05/sintel/trailer.mp4")
}
