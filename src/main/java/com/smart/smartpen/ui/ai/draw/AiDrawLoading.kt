/*
 * Builds the full-screen waiting view for AI drawing: a dark background with a white rounded card
 * centred vertically, plus a looping Lottie animation composable. AiDrawLoading reads only two
 * values from AiDrawViewModel, max for the countdown text and cancel for which texts to show. Its
 * single button forwards to viewModel.jobCancel(). GuideLottie does not use the view model and is
 * what the preview renders.
 */
package com.smart.smartpen.ui.ai.draw

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.tab.components.PageButton

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun AiDrawLoading(viewModel: AiDrawViewModel) {
    // systemBarsPadding comes after background, so the colour fills behind the status and
    // navigation bars while the content stays inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF041B67))
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Paired with the equal-weight spacer at the bottom, this splits the leftover height
        // evenly so the card sits in the vertical middle.
        Spacer(
            modifier = Modifier.weight(1f)
        )

        Text(
            text = "AI正在创作中…",
            color = Color.White,
            fontSize = 16.sp
        )

        Spacer(
            modifier = Modifier.height(20.dp)
        )

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Padding is applied before clip, so the 20dp side margin stays outside the rounded
            // white area.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.White)
                    .fillMaxWidth()
                    ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(
                    modifier = Modifier.height(40.dp)
                )

                GlideImage(
                    model = R.drawable.add,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                )

                Text(
                    text = "AI正在创造中，预计要等待30-60秒",
                    fontSize = 18.sp,
                    color = SmartPenTheme.colors.fontTitle
                )

                Spacer(
                    modifier = Modifier.height(40.dp)
                )

                // Built on each recomposition from max; for example, a max of 25 gives "25秒后返回首页"
                // (return to the home page in 25 seconds).
                val text = viewModel.max.toString() + "秒后返回首页"

                // When cancel is true the countdown is swapped for two spaces rather than removed,
                // so the line keeps its height and the elements below do not shift.
                Text(
                    text = if (viewModel.cancel) "  " else text,
                    color = SmartPenTheme.colors.error,
                    fontSize = 16.sp
                )

                Spacer(
                    modifier = Modifier.height(40.dp)
                )

                Text(
                    text = "生成后的作品将为您保存至【Ai绘画】",
                    fontSize = 14.sp,
                    color = SmartPenTheme.colors.fontDesc
                )

                Spacer(
                    modifier = Modifier.height(22.dp)
                )

                // The label reads "keep waiting" until cancel is true, then "waiting"; the click
                // calls jobCancel whatever the value of cancel.
                PageButton(
                    modifier = Modifier.padding(horizontal = 46.dp),
                    text = if (viewModel.cancel) "正在等待" else "继续等待",
                    onClick = {
                        viewModel.jobCancel()
                    }
                )

                Spacer(
                    modifier = Modifier.height(40.dp)
                )
            }
        }


        Spacer(
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
fun GuideLottie() {
    // The composition loads asynchronously from the assets folder; until it arrives the delegated
    // value is null and nothing is drawn.
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset("black.json"))

    // Int.MAX_VALUE iterations makes the animation repeat, in practice, for as long as the
    // composable stays on screen.
    LottieAnimation(
        composition,
        Modifier,
        iterations = Int.MAX_VALUE,
    )
}


/**
 * Renders only the animation; AiDrawLoading itself is not shown in this preview.
 */
@Preview
@Composable
fun AiDrawLoadingPreview() {
    GuideLottie()
}
