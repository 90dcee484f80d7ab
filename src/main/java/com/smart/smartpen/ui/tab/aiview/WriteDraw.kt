/*
 * Renders a list of AI drawing records as a vertical stack of rows, each holding two square image
 * cells side by side: the item's pic on the left and its createPic on the right. WriteDraw owns
 * the click handling and passes the tapped item to detail, while DrawItem only sizes and fills one
 * cell. A cell with an empty URL shows a text placeholder instead of loading an image.
 */
package com.smart.smartpen.ui.tab.aiview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.bean.ai.AiDraw
import com.smart.smartpen.ui.tab.container

@Composable
fun WriteDraw(
    items: List<AiDraw>,
    detail: (AiDraw) -> Unit = {},
){
    Column (modifier = Modifier
        .fillMaxWidth()
        .container(SmartPenTheme.colors.onPage)
        .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // Each list element becomes one row; an empty list leaves only the padded background
        // container.
        items.indices.forEach { i ->
            Row(modifier = Modifier.clickableX { detail(items[i]) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top){
                DrawItem(
                    url = items[i].pic
                )

                DrawItem(
                    url = items[i].createPic
                )

            }
        }

    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun RowScope.DrawItem(
    url:String,
    detail: () -> Unit = {}
){
    // weight(1F) gives each of the two cells half the row width, and aspectRatio(1f) matches the
    // height to it; a 300dp row yields two 150dp squares.
    Box(modifier = Modifier
        .weight(1F)
        .aspectRatio(1f)
        .background(Color(0xFFEEEEEE))
        .border(0.3.dp, SmartPenTheme.colors.fontSlight),
        contentAlignment = Alignment.Center)
    {
        // an empty url means the image is still being generated
        if (url.isEmpty()){
            Text(text = "正在生成...", color = Color(0xFF666666), fontSize = 12.sp)
        }else{
            // Crop scales the picture to cover the whole square and trims the overflow, so every
            // cell keeps the same size whatever the image shape.
            GlideImage(model = url, contentDescription = null,
                modifier = Modifier,
                contentScale = ContentScale.Crop)
        }
    }

}

@Preview(showBackground = true)
@Composable
fun WriteDrawPreview() {
    // The theme wraps no content, so this preview shows nothing from WriteDraw.
    SmartPenTheme{

    }
}
