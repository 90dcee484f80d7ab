/*
 * Builds the Compose screen for an AI drawing feature on top of AiViewModel. A top bar closes the
 * hosting activity. Below it a scrolling column shows, in order, a Glide image of
 * viewModel.filename, the model row, the description editor and a button that calls startAiDraw.
 * AiModelUI and AiDesc read and write view model fields directly during composition. AiScreen must
 * run inside a BaseActivity, because it casts LocalContext to that type.
 */
package com.smart.smartpen.ui.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.App
import com.smart.base.components.NormalLine
import com.smart.base.components.TopAppBarIconButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity

/**
 * The 50dp top bar sits outside the scrolling column, so it stays fixed while the image, model
 * row, description and button scroll beneath it.
 */
@Composable
fun AiScreen(viewModel: AiViewModel) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF041B67))
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // Top
        val activity = LocalContext.current as BaseActivity
        // The activity above is a plain cast of LocalContext. Composing this screen from any
        // context that is not a BaseActivity throws ClassCastException before this row is built.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Back finishes the whole activity; it does not pop any in-Compose navigation.
            TopAppBarIconButton(
                imageVector = Icons.Rounded.ArrowBackIos,
                onClick = {
                    activity.finish()
                },
            )
            Spacer(modifier = Modifier.width(4.dp))

            Text(
                text = "AI 创作",
                color = SmartPenTheme.colors.onPrimary,
                fontSize = 16.sp
            )
        }
        // Remembering the scroll state keeps the scroll position across recompositions of
        // AiScreen.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // 显示画面
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {

                // FillWidth scales whatever viewModel.filename points to across the Box width,
                // which is the screen minus 12dp on each side. The height follows the image's
                // aspect ratio, and the Box clip rounds the corners.
                GlideImage(
                    model = viewModel.filename,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            AiModelUI(viewModel)

            Spacer(modifier = Modifier.height(16.dp))

            AiDesc(viewModel)

            Spacer(modifier = Modifier.height(16.dp))

            // Padding comes before clip and background, so the pill is inset 12dp horizontally and
            // keeps its full 42dp height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .padding(horizontal = 12.dp)
                    .clip(shape = CircleShape)
                    .background(SmartPenTheme.colors.secondPrimary),
                contentAlignment = Alignment.Center
            ) {
                // Only this Text carries the click. With fillMaxWidth it spans the pill's width
                // but only its own line height, so taps on the pill above or below the text do
                // nothing.
                Text(
                    text = "开始生成你的画作",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableX {
                            viewModel.startAiDraw()
                        },
                    color = SmartPenTheme.colors.onPrimary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
fun AiContent(viewModel: AiViewModel) {
}

/**
 * Shows the current viewModel.model value beside a link that calls showSelectModel. Changing the
 * selected model is left entirely to the view model.
 */
@Composable
fun AiModelUI(viewModel: AiViewModel) {

    Row(
        modifier = Modifier
            .height(56.dp)
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = "创作模型:",
            color = SmartPenTheme.colors.fontMain,
            fontSize = 14.sp
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = viewModel.model.value,
            color = SmartPenTheme.colors.fontDesc,
            fontSize = 14.sp
        )

        Spacer(modifier = Modifier.weight(1f))

        // The weight(1f) spacer before this text takes the leftover row width and pushes the link
        // to the end.
        Text(
            text = "切换",
            modifier = Modifier.clickableX {
                viewModel.showSelectModel()
            },
            color = SmartPenTheme.colors.fontLink,
            fontSize = 14.sp
        )
    }
}

/**
 * Draws a white card with a title, a divider, an editor bound to viewModel.desc and a counter. The
 * text itself lives only in the view model, while the counter is local remembered state.
 */
@Composable
fun AiDesc(viewModel: AiViewModel) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Text(
            text = "画面描述",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = SmartPenTheme.colors.fontMain,
            fontSize = 16.sp
        )

        NormalLine()

        // Holds the trimmed length, so "  cat " counts 3. It is set in onValueChange and
        // starts from the current description on each new composition.
        val inputCount = remember {
            // remember has no key, so if desc is changed from elsewhere while this stays composed,
            // the counter keeps its old number until the next edit in the field.
            mutableIntStateOf(viewModel.desc.trim().length)
        }
        Box(
            modifier = Modifier.padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {

            // The style is rebuilt on every recomposition from the current theme colors.
            val textStyle = TextStyle.Default.copy(
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp
            )

            // The field shows viewModel.desc, so typed text appears only once it is written to
            // desc.
            BasicTextField(
                value = viewModel.desc,
                onValueChange = {
                    viewModel.desc = it
                    inputCount.intValue = it.trim().length
                },
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                textStyle = textStyle
            )

            // placeholder shown while the description is empty
            if (viewModel.desc.isEmpty()) {
                // Drawn in the same Box at TopStart, so it overlays the empty field and disappears
                // as soon as the first character, even a space, is written to desc.
                androidx.compose.material.Text(
                    text = "画面描述以关键词、短语为佳，建议不超100个字符以上。",
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 12.sp
                )
            }
        }

        // input count text
        Text(
            text = "${inputCount.intValue}/100",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = SmartPenTheme.colors.fontSlight,
            fontSize = 12.sp,
            textAlign = TextAlign.End
        )
    }
}

/**
 * The theme block is empty, so this preview renders nothing.
 */
@Preview
@Composable
fun AiScreenPreview() {
    SmartPenTheme {
    }
}

@Preview
@Composable
fun AiDescPreview() {

    val context = LocalContext.current
    // App._content is assigned the preview's context before the theme is entered.
    App._content = context

    SmartPenTheme {
    }
}
