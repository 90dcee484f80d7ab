/*
 * Draws a full-screen splash layout: a cropped background image, an image loaded by Glide from the
 * `image` string at the top-left corner, and a column on top holding the logo, a tappable arrow
 * and a footer. Tapping the arrow runs `click` and then asks the view model to log in with the
 * hosting activity. The screen must be hosted in SplashActivity, because the context is cast to
 * it.
 */
package com.smart.smartpen.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.Footer
import com.smart.base.components.clickableX
import com.smart.base.theme.TextGray
import com.smart.smartpen.R

@Composable
fun SplashScreen(
    viewModel: SplashViewModel,
    image: String="",
    click: () -> Unit = {}
){
    // The cast throws ClassCastException under any other context; the activity is kept for the
    // arrow's click handler.
    val activity = LocalContext.current as SplashActivity

    // Box children stack in declaration order, so the background is drawn first and the column
    // last, on top of everything.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        //背景图
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.splash_bg),
            contentScale = ContentScale.Crop,
            contentDescription = null
        )

        // It has no alignment modifier, so this 200dp image sits at the box's top-start corner
        // over the background.
        GlideImage(
            model = image,
            modifier = Modifier.size(200.dp),
            contentDescription = null
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // weight(1f) gives this inner column all the height left after the 120dp spacer and
            // the footer below it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The two weighted boxes split what remains after this spacer equally, so an inner
                // column of 520dp gives each box 200dp.
                Spacer(modifier = Modifier.height(120.dp))

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // align(Center) overrides the box's TopStart alignment, centring the logo in
                    // its share of the height.
                    Image(
                        painter = painterResource(id = R.drawable.smart_logo),
                        modifier = Modifier
                            .size(140.dp)
                            .align(Alignment.Center),
                        contentDescription = null
                    )
                }

                //箭头
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.go_arrow),
                        modifier = Modifier
                            .size(48.dp)
                            .align(Alignment.Center)
                            .clickableX {
                                // The caller's callback runs before the login request starts.
                                click()
                                viewModel.loginAuth(activity)
                            },
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth
                    )
                }
            }

            // This fixed gap and the footer stay at the bottom, whatever height the weighted
            // column takes.
            Spacer(Modifier.height(120.dp))
            Footer(color = TextGray)
        }
    }
}
