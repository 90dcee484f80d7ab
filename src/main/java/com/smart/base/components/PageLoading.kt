/*
 * Shows a full-screen loading overlay: a dark, translucent rounded panel in the center, holding a
 * 50dp spinner above a line of white text. The outer Box fills its parent and takes an empty
 * clickableX handler, so touches land on the overlay and not on the content below it.
 * RotatingImage spins a drawable by increasing a remembered angle from a coroutine.
 */
package com.smart.base.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.smart.base.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 页面加载中（居中、无按钮）
 *
 */
@Composable
fun PageLoading(text: String = "正在加载...") {
    // fillMaxSize makes the empty handler cover the whole parent, not just the panel.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickableX { },
        contentAlignment = Alignment.Center,
    ) {
        // 拦截点击，使用户无法触及底部按钮
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0, 0, 0, 180))
                .padding(horizontal = 30.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            IosLoading(modifier = Modifier.size(50.dp))
            // The text is white on the panel's black at alpha 180 of 255, about 70% opaque, and
            // its 16dp top padding separates it from the spinner.
            Text(
                text = text,
                modifier = Modifier
                    .padding(top = 16.dp),
                color = Color.White
            )
        }

    }
}

/**
 * At 4° every 16ms the image turns about 250° per second, so a full turn takes 90 steps, about 1.4
 * s. The angle keeps growing past 360, which looks the same once rotated.
 */
@Composable
fun RotatingImage(modifier: Modifier = Modifier, @DrawableRes id : Int = R.drawable.icon_loading) {
    // 1. 用来记录当前旋转角度
    var angle by remember { mutableStateOf(0f) }

    // 2. 启动协程，周期性累加角度
    LaunchedEffect(Unit) {
        // isActive turns false once the image leaves composition and the effect is cancelled,
        // which ends the loop.
        while (isActive) {
            // 每16ms增加一点点角度（约60fps）
            delay(16L)
            // 顺时针旋转，如果想逆时针就把 += 改成 -=
            angle += 4f
        }
    }

    // 3. 用 painterResource 加载图片，并通过 rotate 应用角度
    Image(
        painter = painterResource(id = id),
        contentDescription = null,
        modifier = modifier
            .rotate(angle)
    )
}

/**
 * Renders the overlay with its default text for the IDE preview.
 */
@Preview
@Composable
fun PageLoadingPreview() {
    PageLoading()
}
