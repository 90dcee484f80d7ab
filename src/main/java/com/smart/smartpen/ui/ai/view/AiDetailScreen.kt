/*
 * Builds a full-screen Compose view that shows one AI-generated picture, the source picture it
 * came from, a text description and a short info list, all read from an AiViewViewModel. A fixed
 * top bar handles going back and sharing. The middle area scrolls, and a bottom action bar is
 * drawn on top of it. Every user action (share, view source, draw again, download) is passed
 * straight to a view-model method, so the composable holds no state except its scroll position. It
 * reads createPic, pic, content, stamp and create from the view model and never writes them.
 */
package com.smart.smartpen.ui.ai.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIos
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.TopAppBarCustomButton
import com.smart.base.components.TopAppBarIconButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.smartpen.R

/**
 * Lays out three vertical parts: a 50dp top bar, then a Box that takes all remaining height,
 * holding the scrolling content and the overlaid bottom bar. Each value is read from viewModel on
 * every recomposition, so the display follows whatever the view model exposes at that moment.
 */
@Composable
fun AiDetailScreen(viewModel: AiViewViewModel) {
    //上下结构
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF041B67))
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The current context must be a BaseActivity, because the cast is unchecked and would
        // throw ClassCastException under any other host, for example a plain preview context. The
        // activity is only used so the back button can finish it.
        val activity = LocalContext.current as BaseActivity
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Back closes the whole hosting activity rather than popping a navigation entry, so
            // this screen is expected to be its activity's only destination.
            TopAppBarIconButton(Icons.Rounded.ArrowBackIos) {
                activity.finish()
            }
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "AI 创作",
                fontSize = 16.sp,
                color = SmartPenTheme.colors.onPrimary,
            )
            // The weighted spacer takes all free width in the row, pushing the share button to the
            // far right edge after the back icon and title.
            Spacer(modifier = Modifier.weight(1f))
            // Sharing is left entirely to viewModel.sharePic(). This composable does not pass it
            // the picture or any other argument.
            TopAppBarCustomButton(
                onClick = {
                    viewModel.sharePic()
                },
                content = {
                    Text(
                        text = "分享",
                        color = SmartPenTheme.colors.onPrimary,
                        fontSize = 14.sp
                    )
                }
            )
        }
        // weight(1f) gives this Box the column's height minus the 50dp bar. Children stack in draw
        // order, so the bottom action Row declared later is painted over the scrolling column.
        Box(
            modifier = Modifier
                .weight(1f)
        ) {
            // The remembered scroll state keeps the scroll offset across recompositions while this
            // composable stays in the composition.
            val scrollState = rememberScrollState()
            Column(
                modifier = Modifier
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    text = "AI 创作图",
                    fontSize = 15.sp,
                    color = SmartPenTheme.colors.onPage
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Modifier order matters here. The size comes from the full width before padding,
                // so on a 360dp-wide screen the box is 360 by 480dp (360 / 0.75). The 20dp side
                // padding then leaves a 320 by 480dp image, and clip rounds the corners of that
                // inner area rather than the outer box.
                GlideImage(
                    model = viewModel.createPic,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.75f)
                        .padding(horizontal = 20.dp)
                        .clip(RoundedCornerShape(8.dp)),
                )
                // The source-picture heading and image are only added when pic is non-empty. The
                // "view" row further down is always shown, whatever pic holds.
                if (viewModel.pic.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                        text = "原图",
                        fontSize = 15.sp,
                        color = SmartPenTheme.colors.onPage
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // heightIn sets a 200dp floor before aspectRatio is applied. At a 360dp width
                    // the ratio already gives 480dp, so the floor only comes into play when the
                    // available width is very narrow.
                    GlideImage(
                        model = viewModel.pic,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 200.dp)
                            .aspectRatio(0.75f)
                            .padding(horizontal = 20.dp)
                            .clip(RoundedCornerShape(8.dp)),
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    text = "画面描述",
                    fontSize = 15.sp,
                    color = SmartPenTheme.colors.onPage
                )
                // Acts as a 1dp divider line. Because padding comes before background, the colour
                // fills only the inner part, so a 360dp-wide column gets a 320dp line inset 20dp
                // on each side.
                Spacer(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .background(SmartPenTheme.colors.onPage)
                )
                // The description text is drawn without a maximum line count, so long content
                // simply makes the scrolling column taller.
                Text(
                    text = viewModel.content,
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    color = SmartPenTheme.colors.fontSlight,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                    text = "创作信息",
                    fontSize = 15.sp,
                    color = SmartPenTheme.colors.onPage
                )
                Spacer(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .background(SmartPenTheme.colors.onPage)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Each info row follows the same pattern: a fixed label on the left, and a value
                // Text that takes the remaining width via weight(1f) and aligns its text to the
                // end, so the values line up on the right edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "消耗积分",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight
                    )
                    // The point cost shown is a fixed string, not a value read from the view
                    // model.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "2积分",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight,
                        textAlign = TextAlign.End
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "创作时间",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight
                    )
                    // The creation time is the only info value taken from the view model; stamp is
                    // shown exactly as given, with no formatting here.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = viewModel.stamp,
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight,
                        textAlign = TextAlign.End
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "创作模型",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight
                    )
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "插画",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight,
                        textAlign = TextAlign.End
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "尺寸",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight
                    )
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "手绘板 1:1",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight,
                        textAlign = TextAlign.End
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "原图",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.fontSlight
                    )
                    // The lambda given to clickableX is on the weighted value Text, so the
                    // tappable area covers the whole right-hand part of the row, not only the
                    // visible text.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .clickableX {
                                viewModel.viewPic()
                            },
                        text = "查看 >",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.secondPrimary,
                        textAlign = TextAlign.End
                    )
                }
                // The bottom bar overlays this column and is 68dp tall, so this 80dp spacer lets
                // the last info row scroll fully above it, leaving 12dp of gap.
                Spacer(modifier = Modifier.height(80.dp))
            }
            // align(BottomCenter) pins the bar to the Box's bottom edge over the scrolling
            // content. Its children are centred, so with one button it sits in the middle and with
            // two the pair is centred together.
            Row(
                modifier = Modifier
                    .height(68.dp)
                    .fillMaxWidth()
                    .background(Color(0xFF2979FF))
                    .align(Alignment.BottomCenter),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The redraw button and the 20dp gap after it are only composed when create is
                // true. Otherwise only the download button is shown, centred alone.
                if (viewModel.create) {
                    Row(
                        modifier = Modifier
                            .height(42.dp)
                            .width(120.dp)
                            .clip(CircleShape)
                            .background(SmartPenTheme.colors.secondPrimary),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ai_redraw),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // The click handler is attached to the label only. Tapping the icon or the
                        // empty part of the 120dp pill does not call drawAgain().
                        Text(
                            modifier = Modifier.clickableX {
                                viewModel.drawAgain()
                            },
                            text = "再来一张",
                            fontSize = 14.sp,
                            color = SmartPenTheme.colors.onPage,
                            textAlign = TextAlign.Center
                        )
                    }
                    // This gap lives inside the create branch, so no stray space is left beside
                    // the download button when the redraw button is absent.
                    Spacer(modifier = Modifier.width(20.dp))
                }
                // The download pill uses the swapped colour pair of the redraw pill: onPage as its
                // background with secondPrimary text, where the redraw pill uses secondPrimary as
                // its background with onPage text.
                Row(
                    modifier = Modifier
                        .height(42.dp)
                        .width(120.dp)
                        .clip(CircleShape)
                        .background(SmartPenTheme.colors.onPage),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ai_download),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // As with redraw, only the label calls downloadPic(); the icon next to it does
                    // not react to taps.
                    Text(
                        modifier = Modifier.clickableX {
                            viewModel.downloadPic()
                        },
                        text = "图片下载",
                        fontSize = 14.sp,
                        color = SmartPenTheme.colors.secondPrimary,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun AiDetailScreenPreview() {
    SmartPenTheme {

    }
}
